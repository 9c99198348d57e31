package com.quatelor.connectivity.motionModel.smartServo;

import com.quatelor.roboticsAPI.motionModel.IKROSMotion;

/**
 * A servo motion whose runtime is handed in from outside through setRuntimeByMapper.
 */
public interface IServoMotion extends  IKROSMotion{
    /**
     * Set motion runtime by external mapper class
     * @param aRuntime the runtime of this motion
     */
    public void setRuntimeByMapper(IServoRuntime aRuntime);

    /**
     * Was an impedance mode motion validated?
     * @return "true" if required load data was set and validated
     * for an impedance motion, else "false".
     */
    boolean isValidatedForImpedanceMode();
}
