// Part of the host stand-in (robot controller): a holder of one double that the controller fills.
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public class SerializableDouble {

    private volatile double _value;

    public double getValue() {
        return _value;
    }

    public void setValue(final double value) {
        _value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(_value);
    }
}
