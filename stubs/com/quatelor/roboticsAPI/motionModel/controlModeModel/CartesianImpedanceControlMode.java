// Part of the host stand-in (host robotics API): Cartesian impedance control (X, Y, Z, A, B, C).
package com.quatelor.roboticsAPI.motionModel.controlModeModel;

public class CartesianImpedanceControlMode implements IMotionControlMode {

    private double[] _stiffness;
    private double[] _damping;
    private double _nullSpaceStiffness = 100.0;
    private double _nullSpaceDamping = 0.7;

    /** @return the six stiffness values, null when not set */
    public double[] getStiffness() {
        return _stiffness == null ? null : _stiffness.clone();
    }

    public CartesianImpedanceControlMode setStiffness(final double... stiffness) {
        _stiffness = stiffness.clone();
        return this;
    }

    /** @return the six damping values, null when not set */
    public double[] getDamping() {
        return _damping == null ? null : _damping.clone();
    }

    public CartesianImpedanceControlMode setDamping(final double... damping) {
        _damping = damping.clone();
        return this;
    }

    public double getNullSpaceStiffness() {
        return _nullSpaceStiffness;
    }

    public double getNullSpaceDamping() {
        return _nullSpaceDamping;
    }
}
