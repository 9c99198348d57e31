package com.quatelor.connectivity.motionModel.smartServo;

import com.quatelor.connectivity.params.smartServo.ServoMotionParameterSet;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.motionModel.IJointMotionWithDestination;
import com.quatelor.roboticsAPI.params.JointAccelerationParams;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

import java.util.Locale;

/**
 * Defines a joint servo motion with specified joint configuration destination.
 */
public class SmartServo extends ServoMotionJP<SmartServo> implements IJointMotionWithDestination {

    /**
     * Never null; it is set once in the constructor and returned unchanged by getDestination.
     */
    private final JointPosition _destination;

    /**
     * Maximum allowed number of rows to trace.
     */
    protected static final int MAXNUMBERROWS = 500_000;

    /**
     * Constructs a {@link SmartServo} object.
     *
     * @param destination
     *            next joint position
     */
    public SmartServo(final JointPosition destination) {

        // Rejecting null here is what keeps getDestination and toString from ever seeing a null
        // destination.
        if (destination == null) {
            throw new IllegalArgumentException("destination is null");
        }
        _destination = destination;
    }

    /**
     * Sets how long the last speed is kept after the goal has been reached.
     *
     * @param speedTimeoutAfterGoalReach
     *            the timeout after goal reach
     *
     */
    public SmartServo setSpeedTimeoutAfterGoalReach(final double speedTimeoutAfterGoalReach) {
        addParameter(new ServoMotionParameterSet.KeepSpeedTimeoutAfterGoalReachParameter(speedTimeoutAfterGoalReach));

        return self();
    }
    /**
     * Get the ISmartServoRuntime meaning the interface covers the access to this motion.
     * This method overrides getRuntime() with a SmartServo specific return type.
     */
    @Override
    public ISmartServoRuntime getRuntime() {
        // The cast requires that the mapper handed in an ISmartServoRuntime; any other
        // IServoRuntime throws ClassCastException here.
        return (ISmartServoRuntime) super.getRuntime();
    }

    /**
     * see also {@link #getRuntime()}
     * @param blocking waits for transferred method if set true
     * @return the runtime of this motion
     */
    @Override
    public ISmartServoRuntime getRuntime(final boolean blocking) {
        return (ISmartServoRuntime) super.getRuntime(blocking);
    }

    /**
     * @return the joint destination of this motion
     */
    public JointPosition getDestination() {
        return _destination;
    }
    /**
     * @return true if a joint acceleration parameter is set and its single default value is set
     */
    public boolean hasJointAccelerationRel() {
        // Checked with contains first, because requiredParameter is used; returns false when no
        // acceleration parameter was added.
        if(getParams().contains(RobotParameterSet.ACCELERATION_JOINT_PARAM)) {
            return ((JointAccelerationParams)getParams().requiredParameter(RobotParameterSet.ACCELERATION_JOINT_PARAM))
                    .isPossibleDefaultValueSet();
        }
        return false;
    }
    /**
     * Gets the joint acceleration limit for all joints (relative values between 0 and 100).
     * @return the joint acceleration limit for all joints between 0 and 100.
     */
    public final double getJointAccelerationRel() {
        // No contains check; use hasJointAccelerationRel first when the parameter may be absent.
        return ((JointAccelerationParams) getParams().requiredParameter(RobotParameterSet.ACCELERATION_JOINT_PARAM))
        .getPossibleDefaultValue();
    }

    /**
     * Sets an acceleration limit for all joints as a single value.
     * The relative values must be between 0 and 100.
     *
     * @param jacc
     *            The joint acceleration limit [0..100].
     */
    public final SmartServo setJointAccelerationRel(final double jacc) {
        // The single-value form with true is what hasJointAccelerationRel and
        // getJointAccelerationRel read back.
        addParameter(new JointAccelerationParams(jacc, true));
        return self();
    }

    /**
     * @see #setJointAccelerationRel(double)
     *
     * @param jacc
     *            The joint acceleration array limit [0..100].
     */
    public final SmartServo setJointAccelerationRel(final double[] jacc) {
        addParameter(new JointAccelerationParams(jacc));
        return self();
    }

    /**
     * Overrides the acceleration limit for all joints with a single value.
     * The relative values must be between 0 and 100.
     *
     * @param jacc
     *            The joint acceleration limit [0..100].
     */
    public final SmartServo overrideJointAcceleration(final double jacc) {
        // Adds a separate parameter type, so it is stored next to any value set by
        // setJointAccelerationRel and does not replace it.
        addParameter(new ServoMotionParameterSet.SmartJointOverrideAccelerationParam(jacc));
        return self();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Locale.ENGLISH keeps the decimal point independent of the default locale. With no
        // parameters set, this reads " minimumSynchronizationTime=0.01 timeoutAfterGoalReach=30.00
        // speedTimeoutAfterGoalReach=0.00".
        String string = String.format(Locale.ENGLISH, "smartServo to '%s' ", getDestination());

        // vel and acc are printed only when present, since their getters read through
        // requiredParameter.
        if(getParams().contains(RobotParameterSet.VELOCITY_JOINT_PARAM)){
            string += String.format(Locale.ENGLISH, " vel=%.2f ", getJointVelocityRel());
        }

        if(getParams().contains(RobotParameterSet.ACCELERATION_JOINT_PARAM)){
            string += String.format(Locale.ENGLISH, " acc=%.2f ", getJointAccelerationRel());
        }

        string += String.format(Locale.ENGLISH, " minimumSynchronizationTime=%.2f", getMinimumTrajectoryExecutionTime());

        string += String.format(Locale.ENGLISH, " timeoutAfterGoalReach=%.2f", getTimeoutAfterGoalReach());

        string += String.format(Locale.ENGLISH, " speedTimeoutAfterGoalReach=%.2f", getSpeedTimeoutAfterGoalReach());

        return string;
    }
    /**
     * Set the maximum number of cyles which will be traced in case of tracing to controller.
     * @param numberOfTraceRows the parameter to set the number of rows. In case value is bigger than {@value #MAXNUMBERROWS}
     *            will be {@value #MAXNUMBERROWS} instead
     * @return Reference to itself to allow parameter chaining.
     *
     */
    @Deprecated
    public SmartServo setJointOtgNumberofTraceRows(final int numberOfTraceRows) {
        // Delegates, so the same upper clamp applies.
        return setNumberOfTraceRows(numberOfTraceRows);
    }
    /**
     * Set the maximum number of cyles which will be traced in case of tracing to controller.
     * @param numberOfTraceRows the parameter to set the number of rows. In case value is bigger than {@value #MAXNUMBERROWS}
     *            will be {@value #MAXNUMBERROWS} instead
     * @return Reference to itself to allow parameter chaining.
     *
     */
    public SmartServo setNumberOfTraceRows(int numberOfTraceRows) {
        // Only the upper bound is clamped: 600000 becomes 500000, while zero or negative values
        // pass unchanged.
        numberOfTraceRows = (numberOfTraceRows<=MAXNUMBERROWS)?numberOfTraceRows:MAXNUMBERROWS;
        addParameter(new ServoMotionParameterSet.NumberOfTraceRowsParameter(numberOfTraceRows));

        return self();
    }

}
