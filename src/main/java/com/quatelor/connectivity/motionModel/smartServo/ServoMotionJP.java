package com.quatelor.connectivity.motionModel.smartServo;

import com.quatelor.roboticsAPI.motionModel.KROSMotion;
import com.quatelor.roboticsAPI.params.JointVelocityParams;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

/**
 * Superclass for joint servo motions (e.g. {@link SmartServo}).
 *
 * <p>
 * This class handles:
 * <ol>
 * <li>setting of joint relative ({@link JointVelocityParams}) movement parameter</li>
 * </ol>
 *
 *
 * @param <T>
 */

public abstract class ServoMotionJP<T extends KROSMotion<T>> extends ServoMotion<T> {

    /**
     * Sets the velocity limit for all joints. The relative values must be between 0 and 100.
     *
     * @param jvel
     *            The joint velocity limit values for all joints between 0 and 100.
     * @return Reference to itself to allow parameter chaining.
     *
     */
    public final T setJointVelocityRel(final double jvel) {
        // Built with the single value and true; hasJointVelocityRel reports whether the stored
        // parameter has its single default value set.
        addParameter(new JointVelocityParams(jvel, true));
        return self();
    }
    /**
     * Sets the velocity limits for all joints. The relative values must be between 0 and 100.
     *
     * @param jvel
     *            The joint velocity limit values for each joint between 0 and 100.
     * @return Reference to itself to allow parameter chaining.
     *
     */
    public final T setJointVelocityRel(final double[] jvel) {
        addParameter(new JointVelocityParams(jvel));
        return self();
    }
    /**
     * @return true if a joint velocity parameter is set and its single default value is set
     */
    public boolean hasJointVelocityRel() {
        // Checked with contains first, because requiredParameter is used for the read; returns
        // false when no velocity parameter was added.
        if(getParams().contains(RobotParameterSet.VELOCITY_JOINT_PARAM)) {
            return ((JointVelocityParams)getParams().requiredParameter(RobotParameterSet.VELOCITY_JOINT_PARAM))
                    .isPossibleDefaultValueSet();
        }
        return false;
    }
    /**
     * Gets the joint velocity relative value for all joints.
     *
     * @return The joint velocity limit value between 0 and 100
     */
    public final double getJointVelocityRel() {
        // Does no contains check, unlike hasJointVelocityRel; call that first when the parameter
        // may be absent.
        return ((JointVelocityParams) getParams().requiredParameter(RobotParameterSet.VELOCITY_JOINT_PARAM))
        .getPossibleDefaultValue();
    }

}
