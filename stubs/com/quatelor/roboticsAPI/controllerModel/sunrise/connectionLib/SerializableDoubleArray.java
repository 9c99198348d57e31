// Part of the host stand-in (robot controller): a holder of double values that the controller fills.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.Arrays;

public class SerializableDoubleArray {

    private volatile double[] _value;

    public SerializableDoubleArray(final int size) {
        _value = new double[size];
    }

    public SerializableDoubleArray(final double[] value) {
        _value = value.clone();
    }

    public double[] getValue() {
        return _value;
    }

    public double get(final int index) {
        return _value[index];
    }

    public void setValue(final double[] value) {
        _value = value.clone();
    }

    @Override
    public String toString() {
        return Arrays.toString(_value);
    }
}
