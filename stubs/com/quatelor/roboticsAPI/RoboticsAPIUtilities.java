// Part of the host stand-in (host robotics API): finds the robot whose frame tree holds a frame.
package com.quatelor.roboticsAPI;

import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

public final class RoboticsAPIUtilities {

    private RoboticsAPIUtilities() {
    }

    /** @return the robot that moves the frame (through its flange), null when no robot does */
    public static Robot searchRobot(final AbstractFrame frame) {
        for (AbstractFrame f = frame; f != null; f = f.getParent()) {
            if (f.getTransformationProvider() instanceof Robot) {
                return (Robot) f.getTransformationProvider();
            }
        }
        return null;
    }
}
