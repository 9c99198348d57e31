// Part of the host stand-in (robot controller): the device component of an SPR, holding the control mode's parameters.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class ActiveDevice extends Module {

    public ActiveDevice(final String instanceName) {
        super(instanceName);
    }
}
