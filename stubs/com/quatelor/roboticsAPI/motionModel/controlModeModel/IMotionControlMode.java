// Part of the host stand-in (host robotics API): the control mode of a motion.
package com.quatelor.roboticsAPI.motionModel.controlModeModel;

public interface IMotionControlMode {
}
