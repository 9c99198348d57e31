// Part of the host stand-in (robot controller): a holder of int values that the controller fills.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.Arrays;

public class SerializableIntegerArray {

    private volatile int[] _value;

    public SerializableIntegerArray(final int size) {
        _value = new int[size];
    }

    public int[] getValue() {
        return _value;
    }

    public void setValue(final int[] value) {
        _value = value.clone();
    }

    @Override
    public String toString() {
        return Arrays.toString(_value);
    }
}
