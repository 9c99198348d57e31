// Part of the host stand-in (host robotics API): the relative joint acceleration limit.
package com.quatelor.roboticsAPI.params;

public class JointAccelerationParams extends AbstractMotionAxisParams {

    public JointAccelerationParams(final double value, final boolean defaultValueSet) {
        super(value, defaultValueSet);
    }

    public JointAccelerationParams(final double[] values) {
        super(values);
    }
}
