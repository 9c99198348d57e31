// Part of the host stand-in (robot controller): how a motion commands the device.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

public enum DeviceMappingType {
    Joint
}
