// Part of the host stand-in (host robotics API): mass (kg) and center of mass (mm) of an object.
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.geometricModel.math.Vector;

public class LoadData {

    private double _mass;
    private Vector _centerOfMass = Vector.of(0, 0, 0);

    public double getMass() {
        return _mass;
    }

    public void setMass(final double mass) {
        _mass = mass;
    }

    public Vector getCenterOfMass() {
        return _centerOfMass;
    }

    public void setCenterOfMass(final double x, final double y, final double z) {
        _centerOfMass = Vector.of(x, y, z);
    }
}
