// Part of the host stand-in (host robotics API): a parameter holding one int.
package com.quatelor.common.params;

public abstract class AbstractIntegerParameter implements IParameter<Integer> {

    private final int _value;

    protected AbstractIntegerParameter(final int value) {
        _value = value;
    }

    @Override
    public Integer value() {
        return _value;
    }
}
