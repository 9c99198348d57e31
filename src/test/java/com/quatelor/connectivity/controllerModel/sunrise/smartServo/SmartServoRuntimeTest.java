/*
 * Checks the SmartServo runtime in position control. It covers the interpolator parameters set at
 * start, refusal of bad starts, streaming destinations and reading back values, goal events,
 * stopping, the timeout after reaching the goal, error reports, and waiting while the execution
 * service is paused. setUp clears the shared impedance validity. The helpers reach the SPR and the
 * SmartServoOTGModule parameters through the runtime cast to ServoDataSource.
 */
package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatelor.common.ThreadUtil;
import com.quatelor.connectivity.motionModel.smartServo.ISmartServoRuntime;
import com.quatelor.connectivity.motionModel.smartServo.ServoMotion;
import com.quatelor.connectivity.motionModel.smartServo.SmartServo;
import com.quatelor.connectivity.userInterface.smartServo.ServoMotionUtilities;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseLBR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ParameterList;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.executionModel.CommandInvalidException;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.JointImpedanceControlMode;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SmartServoRuntimeTest {

    private static final JointPosition TARGET = new JointPosition(0.1, 0.2, 0, -0.5, 0, 0.3, 0);

    private LBR _lbr;

    @BeforeEach
    void makeContext() {
        _lbr = ServoMotionUtilities.locateLBR(new RoboticsAPIContext(Paths.get("example")));
        ServoMotion.clearImpedanceValidity();
    }

    /**
     * The runtime is only available after moveAsync has started the motion.
     */
    private ISmartServoRuntime start(final SmartServo motion) {
        _lbr.moveAsync(motion);
        return motion.getRuntime();
    }

    private static SPR spr(final ISmartServoRuntime runtime) {
        return ((ServoDataSource) runtime).getTheSpr();
    }

    private static ParameterList interpolatorParameters(final ISmartServoRuntime runtime) {
        return spr(runtime).getModule(SmartServoOTGModule.class).getParameterList();
    }

    @Test
    void startsTheInterpolatorWithTheMotionsParameters() {
        // Both a relative acceleration of 0.4 and an override of 2.5 are set. The test expects the
        // override value in MaxAccFactor.
        final SmartServo motion = new SmartServo(new JointPosition(0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7))
                .setJointVelocityRel(0.3).setJointAccelerationRel(0.4).overrideJointAcceleration(2.5)
                .setSpeedTimeoutAfterGoalReach(0.5).setMinimumTrajectoryExecutionTime(0.02)
                .setTimeoutAfterGoalReach(2.0);
        final ISmartServoRuntime runtime = start(motion);

        // The interpolator parameters are only checked after the transfer has been confirmed.
        assertTrue(runtime.waitForTransferred());
        final ParameterList params = interpolatorParameters(runtime);
        for (int axis = 1; axis <= 7; axis++) {
            // Each axis has its own key, "TargetAx " followed by its number, so axis 3 reads 0.3.
            // The tolerance absorbs the rounding of 0.1 * axis.
            assertEquals(0.1 * axis, (Double) params.get("TargetAx " + axis), 1e-12);
        }
        assertArrayEquals(new double[] {0.3, 0.3, 0.3, 0.3, 0.3, 0.3, 0.3}, (double[]) params.get("MaxVelFactor"));
        assertArrayEquals(new double[] {2.5, 2.5, 2.5, 2.5, 2.5, 2.5, 2.5}, (double[]) params.get("MaxAccFactor"));
        assertEquals(0.5, params.get("TimeOutZeroSpeed"));
        assertEquals(0.02, params.get("MinimumSynchronizationTime"));
        // setTimeoutAfterGoalReach(2.0) becomes a stop condition that fires once the remaining
        // time falls below −2.0 s.
        assertTrue(spr(runtime).getStopConditions().stream()
                .anyMatch(c -> c.getCondition().equals("JointOTG.remainingTime < -2.0")));
        // Once started, the measured position equals the motion's starting destination.
        assertArrayEquals(motion.getDestination().get(), runtime.getAxisQMsrOnController().get());
    }

    @Test
    void refusesAnOverrideAboveTenAndAnImpedanceModeNotValidated() {
        // An acceleration override of 10.5 is above the allowed 10 and is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> _lbr.moveAsync(new SmartServo(_lbr.getCurrentJointPosition()).overrideJointAcceleration(10.5)));
        final SmartServo impedance = new SmartServo(_lbr.getCurrentJointPosition())
                .setMode(new JointImpedanceControlMode().setStiffness(500, 500, 500, 500, 500, 500, 500));
        // setUp cleared the validity, so an impedance mode without validation fails with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> _lbr.moveAsync(impedance));
    }

    @Test
    void streamsDestinationsAndReadsBackTheControllersValues() {
        final ISmartServoRuntime runtime = start(new SmartServo(_lbr.getCurrentJointPosition()));
        final long before = System.currentTimeMillis();
        final SunriseLBR lbr = (SunriseLBR) _lbr;
        lbr.setSensedValue("extForceMsr", 1, 2, 3, 4, 5, 6);
        lbr.setSensedValue("Variance", 0.1, 0.2, 0.3, 0.4, 0.5, 0.6);
        lbr.setSensedValue("axisTauExtMsr", 7, 6, 5, 4, 3, 2, 1);

        final long setStamp = runtime.setDestination(TARGET);
        final long updateStamp = runtime.updateWithRealtimeSystem();

        assertArrayEquals(TARGET.get(), runtime.getCommandResultOfInterpolation().get());
        assertArrayEquals(TARGET.get(), runtime.getAxisQMsrOnController().get());
        assertArrayEquals(TARGET.get(), runtime.getCurrentJointDestination().get());
        assertEquals(setStamp, runtime.getTimeStampOfSetRealtimeDestination());
        assertEquals(updateStamp, runtime.getTimeStampOfUpdate());
        // The timestamps are wall clock milliseconds. Setting comes before updating, so the two
        // stamps must fall in order inside the time window of the test.
        assertTrue(before <= setStamp && setStamp <= updateStamp && updateStamp <= System.currentTimeMillis());
        assertEquals(1, runtime.getFineIpoState());
        // A remaining time of zero or less means the interpolator has already reached the target.
        assertTrue(runtime.getRemainingTime() <= 0);
        assertArrayEquals(new double[] {0.1, 0.2, 0.3, 0.4, 0.5, 0.6}, runtime.getVariance());
        assertArrayEquals(new double[] {1, 2, 3, 4, 5, 6}, runtime.getExtForceMsr());
        // The force vector holds entries 0 to 2 of extForceMsr and the torque vector entries 3 to
        // 5, so Z reads 3 and X reads 4.
        assertEquals(3, runtime.getExtForceVector().getZ());
        assertEquals(4, runtime.getExtTorqueVector().getX());
        assertArrayEquals(new double[] {7, 6, 5, 4, 3, 2, 1}, runtime.getAxisTauExtMsr());
        // Velocity control stays switched off (1) until velocity planning is turned on. Turning it
        // on writes 0, and the speed is sent as axisQSpeedCmd.
        assertEquals(1, interpolatorParameters(runtime).get("deactivateVelocityControl"));

        final JointPosition speed = new JointPosition(0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5);
        runtime.activateVelocityPlanning(true);
        runtime.setDestination(new JointPosition(0, 0, 0, 0, 0, 0, 0), speed);
        assertArrayEquals(speed.get(), (double[]) interpolatorParameters(runtime).get("axisQSpeedCmd"));
        assertEquals(0, interpolatorParameters(runtime).get("deactivateVelocityControl"));
        assertThrows(IllegalArgumentException.class, () -> runtime.setDestination((JointPosition) null));
    }

    @Test
    void reportsTheLatestTargetAsReached() {
        final ISmartServoRuntime runtime = start(new SmartServo(_lbr.getCurrentJointPosition()));
        final List<Object[]> events = new ArrayList<>();
        runtime.setGoalReachedEventHandler((state, axes, stamp, id) -> events.add(new Object[] {state, axes, stamp, id}));

        runtime.setDestination(TARGET);
        // Each destination produces one goal event. The second event carries the second target, id
        // 2, and a stamp array of two entries.
        runtime.setDestination(new JointPosition(0, 0.1, 0, 0, 0, 0, 0));

        assertTrue(runtime.isDestinationReached());
        assertEquals(2, events.size());
        final Object[] last = events.get(1);
        assertEquals("GoalReached", last[0]);
        assertArrayEquals(new double[] {0, 0.1, 0, 0, 0, 0, 0}, (double[]) last[1]);
        assertEquals(2, ((int[]) last[2]).length);
        assertEquals(2, last[3]);
    }

    @Test
    void stopsTheMotion() {
        final ISmartServoRuntime runtime = start(new SmartServo(_lbr.getCurrentJointPosition()));
        runtime.setDestination(TARGET);
        runtime.setDetailedOutput(0);
        // With detailed output 0, toString leaves out the controller values. Level 3 adds the
        // state, the commanded axes and the timing counters.
        assertFalse(runtime.toString().contains("axisQCmdOnController"));
        runtime.setDetailedOutput(3);
        assertTrue(runtime.toString().contains("State Active"));
        assertTrue(runtime.toString().contains("axisQCmdOnController [0.1, 0.2"));
        assertTrue(runtime.toString().contains("_timingSetNewRealtimePositionSend n=1"));

        // stopMotion returns the timestamp of the last update. It cancels the SPR runtime, and any
        // later destination fails.
        final double lastUpdate = ((ServoDataSource) runtime).stopMotion("statistics");

        assertEquals(runtime.getTimeStampOfUpdate(), lastUpdate);
        assertTrue(spr(runtime).getRuntime().isCanceled());
        assertThrows(IllegalStateException.class, () -> runtime.setDestination(TARGET));
    }

    @Test
    void endsWhenNoDestinationComesWithinTheTimeout() {
        // 50 ms after the goal is reached, the stop condition is set to remainingTime < −0.05. The
        // 100 ms sleep lets it pass.
        final ISmartServoRuntime runtime = start(
                new SmartServo(_lbr.getCurrentJointPosition()).setTimeoutAfterGoalReach(50, TimeUnit.MILLISECONDS));
        ThreadUtil.milliSleep(100);

        // The first update after the timeout records which stop condition fired. The update after
        // that throws CommandInvalidException.
        runtime.updateWithRealtimeSystem();

        assertEquals("JointOTG.remainingTime < -0.05", spr(runtime).getRuntime().getFiredStopCondition().getCondition());
        assertThrows(CommandInvalidException.class, runtime::updateWithRealtimeSystem);
    }

    @Test
    void reportsInterpolationAndValidatorErrors() {
        final ISmartServoRuntime runtime = start(new SmartServo(_lbr.getCurrentJointPosition()));
        final SPR spr = spr(runtime);
        // Of these three validator messages, only the first reaches the error text. Messages with
        // "Warning" or "close to" are left out.
        spr.getRuntime().fireCompoundEvent(new Message("LBRCartVelValidator", "REALTIMEMESSAGE", "velocity exceeded"));
        spr.getRuntime().fireCompoundEvent(new Message("LBRCartVelValidator", "REALTIMEMESSAGE", "Warning: fast"));
        spr.getRuntime().fireCompoundEvent(new Message("LBRCartVelValidator", "REALTIMEMESSAGE", "close to limit"));

        // 3.0 rad on axis 1 leads to an interpolation error naming axis 1, and the goal is not
        // reached.
        runtime.setDestination(new JointPosition(3.0, 0, 0, 0, 0, 0, 0));

        final String text = assertThrows(CommandInvalidException.class, runtime::updateWithRealtimeSystem).getMessage();
        assertTrue(text.contains("LBRCartVelValidator: velocity exceeded"), text);
        assertTrue(text.contains("interpolation error: axis 1"), text);
        assertFalse(text.contains("Warning") || text.contains("close to"), text);
        assertFalse(runtime.isDestinationReached());
    }

    @Test
    void waitsWhilePaused() {
        final ISmartServoRuntime runtime = start(new SmartServo(_lbr.getCurrentJointPosition()));
        final SunriseExecutionService service = ((SunriseController) _lbr.getController()).getExecutionService();
        service.pause();
        assertTrue(runtime.isPaused());
        // The resume comes 200 ms later from another thread. Until then, setDestination blocks on
        // the calling thread.
        new Thread(() -> {
            ThreadUtil.milliSleep(200);
            service.resume();
        }).start();

        final long start = System.nanoTime();
        runtime.setDestination(TARGET);

        // The lower bound is 150 ms rather than 200 ms to leave slack for the timing of thread
        // start and sleep.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(150));
        assertFalse(runtime.isPaused());
        assertArrayEquals(TARGET.get(), runtime.getAxisQMsrOnController().get());
    }
}
