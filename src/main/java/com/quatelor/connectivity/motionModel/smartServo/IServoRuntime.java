package com.quatelor.connectivity.motionModel.smartServo;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

/**
 * Runtime settings.
 */
public interface IServoRuntime {

    /**
     * Update the configuration setting of the runtime. The update is done with the next controller cycle.
     * 
     * @see #waitForTransferred()
     * @return the TargetIndex of controller or "TargetIndex_Unused" if parameter is not transferred
     */
    public long updateWithRealtimeSystem();


    /**
     * Waits until the parameters have been transferred to the controller.
     * 
     * @return true if the parameters have already been transferred
     */
    public boolean waitForTransferred();


    /**
     * After each successful destination transfer to controller the targetIndex is returned.
     * 
     * @see #getTimeStampOfUpdate()
     * @return targetIndex of this destination or "TargetIndex_Unused" if parameter is not transferred
     */
    public long getTimeStampOfSetRealtimeDestination();


    /**
     * After each successful update to controller the targetIndex is returned.
     * 
     * @return targetIndex which match the settings of all updates in an unique order
     */
    public long getTimeStampOfUpdate();


    /**
     * Get the state of the fine interpolation
     *
     * @return the state of the fine interpolation
     */
    public int getFineIpoState();


    /**
     * Is the current destination reached?
     * 
     * @return true if the last destination is reached
     */
    public boolean isDestinationReached();


    /**
     * Get the calculated remaining time for the current motion.
     * 
     * @return the remaining time for the current motion
     */
    public double getRemainingTime();


    /**
     * Get the desired joint {@link JointPosition} of the set trajectory.
     * 
     * @return the current joint destination
     */
    public JointPosition getCurrentJointDestination();


    /**
     * Get the desired (interpolation) {@link JointPosition}.
     * 
     * @return the command position of the interpolation
     */
    public JointPosition getCommandResultOfInterpolation();


    /**
     * Get the actual (measured) {@link JointPosition} on controller side.
     * 
     * @return the measured joint position on controller
     */
    public JointPosition getAxisQMsrOnController();


    /**
     * Get the measured variance field on controller side.
     * 
     * @return the measured variance
     */
    public double[] getVariance();


    /**
     * Get the external forces for NT of logger controller
     * 
     * @return the external Forces for NT of logger controller
     */
    public double[] getExtForceMsr();


    /**
     * Get the external forces for NT of logger controller as a vector.
     * 
     * @return the external forces for NT of logger controller
     */
    public Vector getExtForceVector();


    /**
     * Get the external torques for NT of logger controller as a vector.
     * 
     * @return the external torques for NT of logger controller
     */
    public Vector getExtTorqueVector();


    /**
     * This methode returns the external torques for NT of logger controller.
     * 
     * @return the external Torques for NT of logger controller
     */
    public double[] getAxisTauExtMsr();


    /**
     * Set the cartesian destination of motion.
     * 
     * @param aCartesianPosition
     *            the next cartesian frame
     * @return the TargetIndexOfNewDestination for this destination
     */
    public long setDestination(AbstractFrame aCartesianPosition);


    /**
     * Get the current cartesian destination.
     * 
     * @return current cartesian destination
     */
    public Frame getCurrentCartesianDestination(AbstractFrame aFrame);


    /**
     * Change the control mode during motion (experts only)
     * 
     * @param currentControlMode
     *            the variant of control mode data input
     */
    public void changeControlModeSettings(IMotionControlMode currentControlMode);


    /**
     * Stop motion (asynchron)
     * 
     * @return true if the stop request could set the controller to state pause
     */
    public boolean stopMotion();


    /**
     * Set the minimum trajectory execution time in seconds.
     * 
     * @param minimumTrajectoryExecutionTime
     *            the minimum time that the trajectory execution takes
     */
    public void setMinimumTrajectoryExecutionTime(double minimumTrajectoryExecutionTime);


    /**
     * Get the minimum trajectory execution time in seconds.
     * 
     * @return the minimumTrajectoryExecutionTime
     */
    public double getMinimumTrajectoryExecutionTime();


    /**
     * Set the intensity for debug and tracing functions inside the fri-controller.
     * 
     * @param detailedOutput
     *            0=simplest...3=highest level
     */
    public void setDetailedOutput(int detailedOutput);


    /**
     * @param theGoalReachedListener
     *            the external implementation of the interface
     */
    public void setGoalReachedEventHandler(IServoOnGoalReachedEvent theGoalReachedListener);


    /**
     * @return the current external implementation of the interface
     */
    public IServoOnGoalReachedEvent getTheGoalReachedListener();


    /**
     * @return actual compliance/circlePlanning mode as a string info
     */
    @Override
    public String toString();


    /**
     * @return null: wrong controlMode / <br>
     *         array with controller gains
     */
    public Double[] inquireComplianceParameter();


    /**
     * (only used internally) call this method to wait for PauseState.
     */
    public void waitForPauseState();


    /**
     * Activation of this method blocks setting a destination until the controller is in
     * the state "WaitForDestination". It is not recommended for a high frequency of destination transfer.
     * 
     * @param activateWaitForTransferring
     *            set the internal state true to activate the block until WaitForPause.
     */
    @Deprecated
    public void activatewaitForPauseDuringSetDestination(boolean activateWaitForTransferring);


    /**
     * Get the current cartesian position of the robot.
     * 
     * @param aFrame
     *            (TCP) frame
     * @param reference
     *            (BASE) frame
     * @return current cartesian position
     */
    public Frame getCurrentCartesianPosition(AbstractFrame aFrame, AbstractFrame reference);


    /**
     * Get the current cartesian position of the robot.
     * 
     * @param aFrame
     *            (TCP) frame
     * @return current cartesian position
     */
    public Frame getCurrentCartesianPosition(AbstractFrame aFrame);


    /**
     * @return Is the current motion state really paused?
     */
    public boolean isPaused();
}
