package com.quatelor.connectivity.motionModel.smartServo;

import com.quatelor.connectivity.controllerModel.sunrise.smartServo.ValidatorForImpedanceControl;
import com.quatelor.connectivity.params.smartServo.ServoMotionParameterSet;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.PhysicalObject;
import com.quatelor.roboticsAPI.motionModel.KROSMotion;

import java.util.concurrent.TimeUnit;

/**
 * Superclass of all implementations of distinct motion types, that uses the ServoMotion interface
 * (e.g. {@link ServoMotionCP} and {@link ServoMotionJP}).
 * 
 * @param <T>
 */
public abstract class ServoMotion<T extends KROSMotion<T>> extends KROSMotion<T> implements IServoMotion {


    /**
     * Defaults in seconds, used by the getters below when the matching parameter was never added.
     */
    public static final double DEFAULT_TIMEOUT_GOAL_REACHED   = 30.0;
    public static final double DEFAULT_MIN_TRAJEC_TIME        = 0.01;
    public static final double DEFAULT_TIMEOUT_ZERO_SPEED     = 0.0;

    /**
     * Static, so shared by every ServoMotion instance; only the Robot overload of
     * validateForImpedanceMode writes it.
     */
    private static StringBuilder _errString              = null;
    /**
     * Static flag shared by all servo motions: validating one object sets it for every instance,
     * and clearImpedanceValidity resets it for all.
     */
    private static boolean _impedanceModeIsValidated = false;
    /**
     * Stays null until setRuntimeByMapper is called; both getRuntime variants throw
     * IllegalStateException while it is null.
     */
    private IServoRuntime _theRuntime = null;

    /**
     * Always blocks in waitForTransferred before returning, so the caller sees the runtime after
     * the last parameters reached the controller.
     */
    public IServoRuntime getRuntime() {
        if(_theRuntime == null) {
            throw new IllegalStateException(
                    "Servo Motion is not activated - call moveAsyc/move before access to runtime");
        }
        _theRuntime.waitForTransferred();
        return _theRuntime;
    }


    /**
     * Same null check as getRuntime(), but waits for the transfer only when blocking is true.
     */
    public IServoRuntime getRuntime(boolean blocking) {
        if(_theRuntime == null) {
            throw new IllegalStateException(
                    "Servo Motion is not activated - call moveAsyc/move before access to runtime");
        }
        if(blocking) {
            _theRuntime.waitForTransferred();
        }
        return _theRuntime;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRuntimeByMapper(final IServoRuntime aRuntime) {
        _theRuntime = aRuntime;
    }

    /**
     * Activate the trace mode of new controller data of this motion only in this motion
     * by adding a trace parameter.
     *
     */
    public T useTrace(final boolean active) {
        addParameter(new ServoMotionParameterSet.TraceParameter(active));
        return self();
    }
    /**
     * Validate the Load Setting for this "withTool(Frame frame.)" object corresponding to the standard Cartesian
     * impedance mode.
     * @param theRobotWithTool the object whose Load Setting is validated
     * @return "true" if required load data are set and validated; otherwise an {@link IllegalStateException} is thrown.
     */
    public static boolean validateForImpedanceMode(final PhysicalObject theRobotWithTool) {
        final StringBuilder errString = new StringBuilder();
        // The flag is written before the check, so a failed validation clears a success recorded
        // earlier, then throws.
        _impedanceModeIsValidated =ValidatorForImpedanceControl.validateCurrentLoadSetting(theRobotWithTool,errString);
        if (!_impedanceModeIsValidated) {
            throw new IllegalStateException(new StringBuilder("Load Mass Validation failed \n")
                    .append(errString.toString()).toString());
        }
        return _impedanceModeIsValidated;
    }

    /**
     * Validate the Load Setting for robot corresponding to the standard Cartesian impedance
     * mode of specified motion.
     * @param theRobot the Load Setting for the robot instance
     * @return "true" if required load data are set and validated; otherwise an {@link IllegalStateException} is thrown.
     */
    public static boolean validateForImpedanceMode(final Robot theRobot){
        _errString = new StringBuilder();
        _impedanceModeIsValidated = ValidatorForImpedanceControl.validateCurrentLoadSetting(theRobot, _errString);
        if (!_impedanceModeIsValidated) {
            throw new IllegalStateException(new StringBuilder("Load Mass Validation failed \n")
                    .append(_errString).toString());
        }
        return _impedanceModeIsValidated;
    }

    /**
     * Was an impedance mode motion validated?
     * @return "true" if required load data was set and validated
     * for an impedance motion, else "false".
     */
    @Override
    public boolean isValidatedForImpedanceMode()  {
        return _impedanceModeIsValidated;
    }

    /**
     * Clear current impedance validity flag.
     */
    public static void clearImpedanceValidity() {
        _impedanceModeIsValidated = false;
    }

    /**
     * Set the waiting time in seconds after every goal is reached (default 30 s).
     * @param timeoutInS time in seconds
     */
    public T setTimeoutAfterGoalReach(final double timeoutInS) {
        addParameter(new ServoMotionParameterSet.TimeoutParameter(timeoutInS));
        return self();
    }

    /**
     * Set the waiting time after every goal is reached (default 30 s).
     * The time is converted to seconds with millisecond resolution.
     * @param timeAmount amount of time, will be interpreted corresponding the TimeUnit
     * @param timeUnit desired {@link TimeUnit}
     */
    public T setTimeoutAfterGoalReach(final long timeAmount, final TimeUnit timeUnit) {
        // TimeUnit.toMillis truncates, so sub-millisecond parts are lost: 1500 ms gives 1.5 s, 999
        // microseconds gives 0.0 s.
        final double milliSec =  (timeUnit.toMillis(timeAmount))*0.001;
        addParameter(new ServoMotionParameterSet.TimeoutParameter(milliSec));
        return self();
    }
    /**
     * @return The current value of the timeout in seconds.
     */
    public double getTimeoutAfterGoalReach() {
        // Returns 30.0 when no TimeoutParameter was added.
        return getParams().optionalValue(ServoMotionParameterSet.TimeoutParameter.class,
                DEFAULT_TIMEOUT_GOAL_REACHED);
    }
    
    /**
     * Returns 0.0 when SmartServo.setSpeedTimeoutAfterGoalReach was never called.
     */
    public double getSpeedTimeoutAfterGoalReach() {
        return getParams().optionalValue(
                ServoMotionParameterSet.KeepSpeedTimeoutAfterGoalReachParameter.class,
                DEFAULT_TIMEOUT_ZERO_SPEED);
    }

    /**
     * Set the minimum trajectory execution time in seconds.
     * @param minimumTrajectoryExecutionTime the minimum time that the trajectory execution takes
     */
    public T setMinimumTrajectoryExecutionTime(final double minimumTrajectoryExecutionTime) {
        addParameter(new ServoMotionParameterSet.MinimumSynchronizationTimeParameter(minimumTrajectoryExecutionTime));
        return self();
    }
    /**
     * Get the minimum trajectory execution time in seconds.
     *
     * @return the minimum trajectory execution time
     */
    public double getMinimumTrajectoryExecutionTime() {
        // Returns 0.01 s when no MinimumSynchronizationTimeParameter was added.
        return getParams().optionalValue(
                ServoMotionParameterSet.MinimumSynchronizationTimeParameter.class,
                DEFAULT_MIN_TRAJEC_TIME);
    }
}
