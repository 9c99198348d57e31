// Part of the host stand-in (robot controller): a robot controller.
package com.quatelor.roboticsAPI.controllerModel;

public abstract class Controller {

    /** @return the service that executes the motions; a SunriseExecutionService for a SunriseController */
    public abstract Object getExecutionService();
}
