// Part of the host stand-in (host robotics API): impedance control per joint.
package com.quatelor.roboticsAPI.motionModel.controlModeModel;

public class JointImpedanceControlMode implements IMotionControlMode {

    private double[] _stiffness;
    private double[] _damping;

    /** @return the stiffness per axis, null when not set */
    public double[] getStiffness() {
        return _stiffness == null ? null : _stiffness.clone();
    }

    public JointImpedanceControlMode setStiffness(final double... stiffness) {
        _stiffness = stiffness.clone();
        return this;
    }

    /** @return the damping per axis, null when not set */
    public double[] getDamping() {
        return _damping == null ? null : _damping.clone();
    }

    public JointImpedanceControlMode setDamping(final double... damping) {
        _damping = damping.clone();
        return this;
    }
}
