// Part of the host stand-in (host robotics API): a motion limit per axis, or one value for all axes.
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.IParameter;

public class AbstractMotionAxisParams implements IParameter<AbstractMotionAxisParams> {

    private final double[] _values;
    private final double _defaultValue;
    private final boolean _defaultValueSet;

    /** One value for every axis; defaultValueSet tells whether it counts as the single default value. */
    public AbstractMotionAxisParams(final double value, final boolean defaultValueSet) {
        _values = null;
        _defaultValue = value;
        _defaultValueSet = defaultValueSet;
    }

    public AbstractMotionAxisParams(final double[] values) {
        _values = values.clone();
        _defaultValue = Double.NaN;
        _defaultValueSet = false;
    }

    public double getAxisValue(final int axis) {
        return _values == null ? _defaultValue : _values[axis];
    }

    public boolean isPossibleDefaultValueSet() {
        return _defaultValueSet;
    }

    public double getPossibleDefaultValue() {
        return _defaultValue;
    }

    @Override
    public AbstractMotionAxisParams value() {
        return this;
    }
}
