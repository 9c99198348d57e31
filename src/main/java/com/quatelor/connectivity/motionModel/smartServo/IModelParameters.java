package com.quatelor.connectivity.motionModel.smartServo;

import com.quatelor.common.TimeStamp;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;

/**
 * Request parameter for the motion model interface {@link ISmartServoRuntime}.
 */
public interface IModelParameters {
    

    /**
     * Get the {@link JointPosition}, that has been set by {@link ISmartServoRuntime#setDestination(JointPosition)}
     *
     * @return the jointPosition for the actual controller cycle
     */
    public JointPosition getJointPositionOfRequest();


    /**
     * Get the {@link TimeStamp}, when the {@link JointPosition} request has been set
     *
     * @return the timeStamp for the actual controller cycle
     */
    public TimeStamp getTimeStampOfRequest();
}
