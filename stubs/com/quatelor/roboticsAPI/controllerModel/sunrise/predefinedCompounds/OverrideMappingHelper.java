// Part of the host stand-in (robot controller): marks a module that takes the override.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

public interface OverrideMappingHelper {
}
