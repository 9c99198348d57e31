// Part of the host stand-in (robot controller): the robot's measured and commanded values; the controller fills its ports on update.
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class RobotObserver extends Module {

    private final OutPort _measuredJoints = addOutPort("axisQMsr");
    private final OutPort _commandedJoints = addOutPort("axisQCmdT1m");

    public RobotObserver(final String instanceName) {
        super(instanceName);
    }

    public OutPort getMeasuredJointOutport() {
        return _measuredJoints;
    }

    public OutPort getCommandedJointOutport() {
        return _commandedJoints;
    }
}
