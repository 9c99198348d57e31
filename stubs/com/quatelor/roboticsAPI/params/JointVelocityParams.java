// Part of the host stand-in (host robotics API): the relative joint velocity limit.
package com.quatelor.roboticsAPI.params;

public class JointVelocityParams extends AbstractMotionAxisParams {

    public JointVelocityParams(final double value, final boolean defaultValueSet) {
        super(value, defaultValueSet);
    }

    public JointVelocityParams(final double[] values) {
        super(values);
    }
}
