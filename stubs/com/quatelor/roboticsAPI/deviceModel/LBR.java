// Part of the host stand-in (host robotics API): a lightweight 7-axis robot.
package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;

public abstract class LBR extends Robot {

    protected LBR(final String name, final Controller controller) {
        super(name, controller);
    }
}
