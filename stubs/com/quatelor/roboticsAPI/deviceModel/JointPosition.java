// Part of the host stand-in (host robotics API): axis values in rad; writable in place as a return-value holder.
package com.quatelor.roboticsAPI.deviceModel;

import java.util.Arrays;

public class JointPosition {

    private final double[] _values;

    public JointPosition(final double... values) {
        _values = values.clone();
    }

    public JointPosition(final JointPosition other) {
        this(other._values);
    }

    public double[] get() {
        return _values.clone();
    }

    public double get(final int axis) {
        return _values[axis];
    }

    public double[] getInternalArray() {
        return _values;
    }

    public int getAxisCount() {
        return _values.length;
    }

    @Override
    public String toString() {
        return Arrays.toString(_values);
    }
}
