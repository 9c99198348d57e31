// Part of the host stand-in (host robotics API): the class keys of the robot's motion parameters.
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.IParameter;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

public final class RobotParameterSet {

    public static final Class<JointVelocityParams> VELOCITY_JOINT_PARAM = JointVelocityParams.class;
    public static final Class<JointAccelerationParams> ACCELERATION_JOINT_PARAM = JointAccelerationParams.class;
    public static final Class<ControlModeParameter> CONTROL_MODE_PARAM = ControlModeParameter.class;

    private RobotParameterSet() {
    }

    /** The control mode of a motion. */
    public static class ControlModeParameter implements IParameter<IMotionControlMode> {
        private final IMotionControlMode _mode;

        public ControlModeParameter(final IMotionControlMode mode) {
            _mode = mode;
        }

        @Override
        public IMotionControlMode value() {
            return _mode;
        }
    }
}
