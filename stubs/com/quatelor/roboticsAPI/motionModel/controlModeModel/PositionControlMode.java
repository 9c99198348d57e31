// Part of the host stand-in (host robotics API): plain position control.
package com.quatelor.roboticsAPI.motionModel.controlModeModel;

public class PositionControlMode implements IMotionControlMode {
}
