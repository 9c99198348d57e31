// Part of the host stand-in (robot controller): a holder of one int that the controller fills.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public class SerializableInteger {

    private volatile int _value;

    public int getValue() {
        return _value;
    }

    public void setValue(final int value) {
        _value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(_value);
    }
}
