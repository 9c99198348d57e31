// Part of the host stand-in (host robotics API): base of all motions, holding their parameters.
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.common.params.IParameter;
import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

public abstract class KROSMotion<T extends KROSMotion<T>> implements IKROSMotion {

    private final ParameterSet _params = new ParameterSet();

    protected void addParameter(final IParameter<?> parameter) {
        _params.add(parameter);
    }

    @Override
    public ParameterSet getParams() {
        return _params;
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    /** Sets the control mode the motion runs in (stored under RobotParameterSet.CONTROL_MODE_PARAM). */
    public T setMode(final IMotionControlMode mode) {
        addParameter(new RobotParameterSet.ControlModeParameter(mode));
        return self();
    }
}
