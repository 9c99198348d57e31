/*
 * Checks that a SmartServo motion toward a fixed seven-axis joint position reads back the values
 * it was configured with and falls back to defaults when nothing is set. It also checks that
 * per-axis limits give no single relative value, that trace rows are clamped, and that a null
 * destination is refused. Each test builds its own motion, so no test depends on another.
 */
package com.quatelor.connectivity.motionModel.smartServo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatelor.connectivity.params.smartServo.ServoMotionParameterSet;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class SmartServoTest {

    private static final JointPosition HOME = new JointPosition(0, 0, 0, 0, 0, 0, 0);

    @Test
    void readsBackWhatItWasConfiguredWith() {
        // The timeout is given as 1500 milliseconds but read back in seconds, so the getter is
        // expected to return 1.5.
        final SmartServo motion = new SmartServo(HOME).setJointVelocityRel(0.3).setJointAccelerationRel(0.4)
                .setTimeoutAfterGoalReach(1500, TimeUnit.MILLISECONDS).setMinimumTrajectoryExecutionTime(0.02)
                .setSpeedTimeoutAfterGoalReach(0.5);

        assertTrue(motion.hasJointVelocityRel());
        assertEquals(0.3, motion.getJointVelocityRel());
        assertTrue(motion.hasJointAccelerationRel());
        assertEquals(0.4, motion.getJointAccelerationRel());
        assertEquals(1.5, motion.getTimeoutAfterGoalReach());
        assertEquals(0.02, motion.getMinimumTrajectoryExecutionTime());
        assertEquals(0.5, motion.getSpeedTimeoutAfterGoalReach());
        assertEquals(HOME, motion.getDestination());
        // The text lists the destination, then vel and acc with two decimals, then the three
        // timing values; the doubled spaces between parts are part of the expected format.
        assertEquals("smartServo to '[0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0]'  vel=0.30  acc=0.40 "
                + " minimumSynchronizationTime=0.02 timeoutAfterGoalReach=1.50 speedTimeoutAfterGoalReach=0.50",
                motion.toString());
    }

    @Test
    void withoutParametersGivesTheDefaults() {
        final SmartServo motion = new SmartServo(HOME);

        assertFalse(motion.hasJointVelocityRel());
        assertFalse(motion.hasJointAccelerationRel());
        // Defaults: 30 s after goal reach, 0.01 s minimum execution time and 0 speed timeout.
        assertEquals(30.0, motion.getTimeoutAfterGoalReach());
        assertEquals(0.01, motion.getMinimumTrajectoryExecutionTime());
        assertEquals(0.0, motion.getSpeedTimeoutAfterGoalReach());
        // Only the tail is compared, because the start of the text depends on the unset velocity
        // and acceleration.
        assertTrue(motion.toString().endsWith(
                " minimumSynchronizationTime=0.01 timeoutAfterGoalReach=30.00 speedTimeoutAfterGoalReach=0.00"));
    }

    @Test
    void limitsPerAxisHaveNoSingleRelativeValue() {
        // Different values on each axis still leave both has-methods false, since no one relative
        // value applies to all axes.
        final SmartServo motion = new SmartServo(HOME).setJointVelocityRel(new double[] {0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7})
                .setJointAccelerationRel(new double[] {0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7});

        assertFalse(motion.hasJointVelocityRel());
        assertFalse(motion.hasJointAccelerationRel());
    }

    @Test
    void clampsTheTraceRowsAndRefusesNoDestination() {
        // The requested 600000 rows exceed the upper bound and are stored as 500000. The 0 default
        // passed to optionalValue would show up if the parameter were missing altogether.
        final SmartServo motion = new SmartServo(HOME).setNumberOfTraceRows(600000);

        assertEquals(500000, motion.getParams().optionalValue(ServoMotionParameterSet.NumberOfTraceRowsParameter.class, 0));
        assertThrows(IllegalArgumentException.class, () -> new SmartServo(null));
    }
}
