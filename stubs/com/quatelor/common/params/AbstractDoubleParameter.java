// Part of the host stand-in (host robotics API): a parameter holding one double.
package com.quatelor.common.params;

public abstract class AbstractDoubleParameter implements IParameter<Double> {

    private final double _value;

    protected AbstractDoubleParameter(final double value) {
        _value = value;
    }

    @Override
    public Double value() {
        return _value;
    }

    public double doubleValue() {
        return _value;
    }
}
