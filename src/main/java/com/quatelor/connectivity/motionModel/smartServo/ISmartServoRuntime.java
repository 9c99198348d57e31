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
     * The command to set a new joint destination with a commanded joint speed.
     * 
     * @param aJointPosition
     *            next destination
     * @param aJointSpeed
     *            joint speed commanded with the destination
     * @return the targetIndex for this destination
     */
    public long setDestination(JointPosition aJointPosition, JointPosition aJointSpeed);


    /**
     * This method activates (in combination with 'setMinimumTrajectoryExecutionTime()') velocity planning.
     * 
     * @param useVelocityPlanning
     *            set the velocity planning active
     */
    public void activateVelocityPlanning(boolean useVelocityPlanning);
}
