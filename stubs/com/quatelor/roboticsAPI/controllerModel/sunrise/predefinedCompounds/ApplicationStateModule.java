// Part of the host stand-in (robot controller): the application's state module; the stand-in does not simulate it.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class ApplicationStateModule extends Module {

    private final OutPort _stopMotionRequestOut = addOutPort("StopMotionRequest");

    public ApplicationStateModule() {
        super("ApplicationState");
    }

    public OutPort getStopMotionRequestOut() {
        return _stopMotionRequestOut;
    }
}
