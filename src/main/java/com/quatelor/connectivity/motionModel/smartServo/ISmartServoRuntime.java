package com.quatelor.connectivity.motionModel.smartServo;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;

/**
 * Runtime settings for a {@link SmartServo}.
 */
public interface ISmartServoRuntime extends IServoRuntime {

    /**
     * the command to set the next joint destination for a {@link SmartServo} motion.
     * 
     * @param aJointPosition
     *            next destination
     * @return the targetIndex for this destination
     */
    public long setDestination(JointPosition aJointPosition);


    /**
     * The command to set a new joint destination with an auxiliary point.
     * 
     * @param aJointPosition
     *            next destination
     * @param aJointCircleAux
     *            auxiliary joint position
     * @return the targetIndex for this destination
     */
    public long setDestination(JointPosition aJointPosition, JointPosition aJointCircleAux);


    /**
     * This method activates (in combination with 'setMinimumTrajectoryExecutionTime()') velocity planning.
     * 
     * @param useVelocityPlanning
     *            set the velocity planning active
     */
    public void activateVelocityPlanning(boolean useVelocityPlanning);
}
