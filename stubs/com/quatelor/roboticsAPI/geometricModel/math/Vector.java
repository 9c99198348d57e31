// Part of the host stand-in (host robotics API): a 3-D vector.
package com.quatelor.roboticsAPI.geometricModel.math;

import java.util.Locale;

public final class Vector {

    private final double _x;
    private final double _y;
    private final double _z;

    private Vector(final double x, final double y, final double z) {
        _x = x;
        _y = y;
        _z = z;
    }

    public static Vector of(final double x, final double y, final double z) {
        return new Vector(x, y, z);
    }

    public double getX() {
        return _x;
    }

    public double getY() {
        return _y;
    }

    public double getZ() {
        return _z;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "[%.3f, %.3f, %.3f]", _x, _y, _z);
    }
}
