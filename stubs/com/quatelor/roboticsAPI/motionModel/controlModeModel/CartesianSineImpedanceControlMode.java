// Part of the host stand-in (host robotics API): Cartesian impedance with an added sine force.
package com.quatelor.roboticsAPI.motionModel.controlModeModel;

public class CartesianSineImpedanceControlMode extends CartesianImpedanceControlMode {

    private double _amplitude;
    private double _frequency;
    private double _forceLimit = 10.0;
    private double[] _positionLimit = {50.0, 50.0, 50.0};

    public double getAmplitude() {
        return _amplitude;
    }

    public CartesianSineImpedanceControlMode setAmplitude(final double amplitude) {
        _amplitude = amplitude;
        return this;
    }

    public double getFrequency() {
        return _frequency;
    }

    public CartesianSineImpedanceControlMode setFrequency(final double frequency) {
        _frequency = frequency;
        return this;
    }

    public double getBias() {
        return 0.0;
    }

    public double getPhase() {
        return 0.0;
    }

    public double getFallTime() {
        return 0.0;
    }

    public double getHoldTime() {
        return 0.0;
    }

    public double getRiseTime() {
        return 0.0;
    }

    public double getForceLimit() {
        return _forceLimit;
    }

    public double[] getPositionLimit() {
        return _positionLimit;
    }
}
