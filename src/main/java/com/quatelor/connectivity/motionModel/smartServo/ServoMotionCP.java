package com.quatelor.connectivity.motionModel.smartServo;

import com.quatelor.connectivity.params.smartServo.ServoMotionParameterSet;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.motionModel.KROSMotion;

/**
 * Superclass for cartesian servo motions.
 * 
 * <p>
 * This class handles:
 * <ol>
 *  <li>getter and setter of {@link ServoMotionParameterSet}
 * </ol>
 *  
 */
public abstract class ServoMotionCP<T extends KROSMotion<T>> extends ServoMotion<T>  {
    
    /**
     * The reference frame where all relative movements will be referenced.
     * 
     * @param refFrame
     *            The reference reference frame.
     * 
     * @return self reference to allow chaining
     */
    public T setReferenceFrame(final AbstractFrame refFrame) {
        addParameter(new ServoMotionParameterSet.ReferenceFrameParam(refFrame));
       
        return self();
    }
    
    /**
     * Sets the maximum acceleration for translational movements (X, Y, Z) of the TCP.
     * 
     * @param transAcc
     *            Maximum translation acceleration in [m/s^2]. The parameter must be greater zero.
     * 
     * @return Reference to itself to allow parameter chaining.
     */
    public T setMaxTranslationAcceleration(final double[] transAcc) {
        // Only indices 0 to 2 are checked; a shorter array throws ArrayIndexOutOfBoundsException
        // and a null array throws NullPointerException.
        checkValue(transAcc, "Translation acceleration");
        addParameter(new ServoMotionParameterSet.MaxTranslAccelParam(transAcc));
        
        return self();
    }


    /**
     * Sets the maximum velocity for translational movements (X, Y, Z) of the
     * TCP.
     * 
     * @param transVel
     *            Maximum velocity in [m/s]. The parameter must be greater zero.
     * 
     * @return Reference to itself to allow parameter chaining.
     */
    public T setMaxTranslationVelocity(final double[] transVel) {
        checkValue(transVel, "Translation velocity");
        addParameter(new ServoMotionParameterSet.MaxTranslVelParam(transVel));
        
        return self();
    }


    /**
     * Sets the maximum velocity for orientation movements (A, B, C) of the TCP.
     * 
     * @param orientVel
     *            Maximum orientation velocity in [rad/s]. The parameter must be greater zero.
     * 
     * @return Reference to itself to allow parameter chaining.
     */
    public T setMaxOrientationVelocity(final double[] orientVel) {
        checkValue(orientVel, "Orientation velocity");
        addParameter(new ServoMotionParameterSet.MaxOriVelParam(orientVel));
        
        return self();
    }


    /**
     * Sets the maximum acceleration for orientation movements (A, B, C) of the TCP.
     * 
     * @param orientAcc
     *            Maximum orientation acceleration in [rad/s^2]. The
     *            parameter must be greater zero.
     * 
     * @return Reference to itself to allow parameter chaining.
     */
    public T setMaxOrientationAcceleration(final double[] orientAcc) {
        checkValue(orientAcc, "Orientation acceleration");
        addParameter(new ServoMotionParameterSet.MaxOriAccelParam(orientAcc));
        
        return self();
    }


    /**
     * Sets the maximum null space velocity
     * 
     * @param nullSpaceVel
     *            Maximum null space velocity in [rad/s]. The parameter
     *            must be greater zero.
     * 
     * @return Reference to itself to allow parameter chaining.
     */
    public T setMaxNullSpaceVelocity(final double nullSpaceVel) {
        // Zero is rejected as well as negatives. NaN passes, because any comparison with NaN is
        // false.
        if (nullSpaceVel <= 0.) {
            throw new IllegalArgumentException("The value of the maximum null space velocity is equal or less than 0");
        }
        
        addParameter(new ServoMotionParameterSet.MaxNullSpaceVelParam(nullSpaceVel));
        
        return self();
    }


    /**
     * Sets the maximum null space acceleration.
     * 
     * @param nullSpaceAccel
     *            Maximum null space acceleration in [rad/s^2]. The parameter
     *            must be greater zero.
     * 
     * @return Reference to itself to allow parameter chaining.
     */
    public T setMaxNullSpaceAcceleration(final double nullSpaceAccel) {
        // Zero is rejected as well as negatives. NaN passes, because any comparison with NaN is
        // false.
        if (nullSpaceAccel <= 0.) {
            throw new IllegalArgumentException("The value of the maximum null space acceleration is equal or less than 0");
        }
        
        addParameter(new ServoMotionParameterSet.MaxNullSpaceAccelParam(nullSpaceAccel));
        
        return self();
    }


    /**
     * Requires strictly positive values in the first three entries (X, Y, Z or A, B, C); entries
     * beyond index 2 are not checked.
     */
    private void checkValue(final double[] toParam, final String paramName) {
        for (int i = 0; i <= 2; i++) {
            if (toParam[i] <= 0) {
                throw new IllegalArgumentException("The value of the maximum " + paramName + " is equal or less than 0");
            }
        }
    }
}
