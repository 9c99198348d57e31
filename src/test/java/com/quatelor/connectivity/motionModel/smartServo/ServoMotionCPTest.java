/*
 * Checks how a Cartesian servo motion stores its limits and reference frame as parameters. A
 * minimal subclass makes the generic base class usable. Limit parameters hold three values:
 * shorter input is filled with NaN and longer input is refused. Zero or negative limits are
 * rejected when they are set.
 */
package com.quatelor.connectivity.motionModel.smartServo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quatelor.connectivity.params.smartServo.AbstractServoMotionParams;
import com.quatelor.connectivity.params.smartServo.ServoMotionParameterSet;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.World;

import org.junit.jupiter.api.Test;

class ServoMotionCPTest {

    /** The project holds no Cartesian servo motion; this is the smallest one. */
    private static class CartesianServo extends ServoMotionCP<CartesianServo> {
    }

    /**
     * Reads the stored array of a required parameter, looked up by its parameter class.
     */
    private static double[] values(final CartesianServo motion, final Class<? extends AbstractServoMotionParams> key) {
        return ((AbstractServoMotionParams) motion.getParams().requiredParameter(key)).getsValue();
    }

    @Test
    void storesItsLimitsAsParameters() {
        final Frame reference = new Frame(World.Current.getRootFrame());
        final CartesianServo motion = new CartesianServo().setReferenceFrame(reference)
                .setMaxTranslationVelocity(new double[] {1, 2, 3}).setMaxTranslationAcceleration(new double[] {4, 5, 6})
                .setMaxOrientationVelocity(new double[] {0.1, 0.2, 0.3})
                .setMaxOrientationAcceleration(new double[] {0.4, 0.5, 0.6}).setMaxNullSpaceVelocity(0.7)
                .setMaxNullSpaceAcceleration(0.8);

        // assertSame checks that the frame is kept as the same object rather than copied.
        assertSame(reference, ((AbstractServoMotionParams) motion.getParams()
                .requiredParameter(ServoMotionParameterSet.ReferenceFrameParam.class)).getFrame());
        assertArrayEquals(new double[] {1, 2, 3}, values(motion, ServoMotionParameterSet.SERVO_MAX_TRANSL_VEL_PARAM));
        assertArrayEquals(new double[] {4, 5, 6}, values(motion, ServoMotionParameterSet.SERVO_MAX_TRANL_ACCEL_PARAM));
        assertArrayEquals(new double[] {0.1, 0.2, 0.3}, values(motion, ServoMotionParameterSet.SERVO_MAX_ORI_VEL_PARAM));
        assertArrayEquals(new double[] {0.4, 0.5, 0.6}, values(motion, ServoMotionParameterSet.SERVO_MAX_ORI_ACCEL_PARAM));
        // The null-space limits are single values, so they are read with optionalValue. The
        // default of 0.0 would show if a value were missing.
        assertEquals(0.7, motion.getParams().optionalValue(ServoMotionParameterSet.SERVO_MAX_NULLSPACE_VEL_PARAM, 0.0));
        assertEquals(0.8, motion.getParams().optionalValue(ServoMotionParameterSet.SERVO_MAX_NULLSPACE_ACCEL_PARAM, 0.0));
    }

    @Test
    void limitValuesFillUpToThreeWithNaN() {
        // Two values become three, with NaN in the unused third place. Four values are refused.
        assertArrayEquals(new double[] {1, 2, Double.NaN},
                new ServoMotionParameterSet.MaxTranslVelParam(new double[] {1, 2}).getsValue());
        assertThrows(IllegalArgumentException.class,
                () -> new ServoMotionParameterSet.MaxOriVelParam(new double[] {1, 2, 3, 4}));
    }

    @Test
    void refusesZeroOrNegativeLimits() {
        final CartesianServo motion = new CartesianServo();

        // One zero or negative entry is enough for rejection, even when the other entries are
        // positive.
        assertThrows(IllegalArgumentException.class, () -> motion.setMaxTranslationVelocity(new double[] {1, 0, 1}));
        assertThrows(IllegalArgumentException.class, () -> motion.setMaxOrientationAcceleration(new double[] {1, 1, -1}));
        assertThrows(IllegalArgumentException.class, () -> motion.setMaxNullSpaceVelocity(0));
        assertThrows(IllegalArgumentException.class, () -> motion.setMaxNullSpaceAcceleration(-0.1));
    }
}
