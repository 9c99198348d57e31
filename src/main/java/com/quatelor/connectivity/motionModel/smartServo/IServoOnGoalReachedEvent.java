package com.quatelor.connectivity.motionModel.smartServo;

/**
 * Interface for {@link ISmartServoRuntime} to inform the application if the goal has been reached.
 */
public interface IServoOnGoalReachedEvent {


    /**
     * The exact information when the goal has been reached.
     * 
     * @param state
     *            state at which the goal has been reached
     * @param currentAxisPos
     *            axis positions at which the goal has been reached
     * @param osTimestamp
     *            time stamp (Operating System) at which controller reached the destination
     * @param targetId
     *            identifier of the reached target
     */
    public void onGoalReachedEvent(String state, double[] currentAxisPos,
            int[] osTimestamp, int targetId);
}
