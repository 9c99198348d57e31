// Part of the host stand-in (host robotics API): a parameter holding one boolean.
package com.quatelor.common.params;

public abstract class AbstractBooleanParameter implements IParameter<Boolean> {

    private final boolean _value;

    protected AbstractBooleanParameter(final boolean value) {
        _value = value;
    }

    @Override
    public Boolean value() {
        return _value;
    }
}
