/*
 * Checks the load validation that impedance modes depend on, and how joint, Cartesian and
 * Cartesian sine impedance settings reach the controller. Validity is shared static state, so
 * setUp clears it before each test. The start helper validates the robot and then starts the
 * motion, because an unvalidated impedance motion is refused. The tests read back the device and
 * module parameter lists of the SPR that the runtime exposes, both at start and after
 * changeControlModeSettings.
 */
package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatelor.connectivity.motionModel.smartServo.ServoMotion;
import com.quatelor.connectivity.motionModel.smartServo.SmartServo;
import com.quatelor.connectivity.userInterface.smartServo.ServoMotionUtilities;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseLBR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ParameterList;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ForceFunctionGeneratorModule;
import com.quatelor.roboticsAPI.geometricModel.PhysicalObject;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianSineImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.JointImpedanceControlMode;

import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ImpedanceTest {

    private static final double[] JOINT_STIFFNESS = {500, 510, 520, 530, 540, 550, 560};
    private static final double[] JOINT_DAMPING = {0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.6};
    private static final double[] CART_STIFFNESS = {1000, 1100, 1200, 100, 110, 120};
    private static final double[] CART_DAMPING = {0.6, 0.6, 0.6, 0.7, 0.7, 0.7};

    private SunriseLBR _lbr;

    @BeforeEach
    void makeContext() {
        _lbr = (SunriseLBR) ServoMotionUtilities.locateLBR(new RoboticsAPIContext(Paths.get("example")));
        // Without this reset, a validation from an earlier test would still count in this one.
        ServoMotion.clearImpedanceValidity();
    }

    private SmartServoDataSource start(final IMotionControlMode mode, final boolean trace) {
        // The result is ignored here. The call only sets the shared validity so that moveAsync
        // accepts an impedance mode.
        ServoMotion.validateForImpedanceMode(_lbr);
        final SmartServo motion = new SmartServo(_lbr.getCurrentJointPosition()).setMode(mode).useTrace(trace);
        _lbr.moveAsync(motion);
        return (SmartServoDataSource) motion.getRuntime();
    }

    private static ParameterList device(final ServoDataSource runtime) {
        return runtime.getTheSpr().getActiveDevice().getParameterList();
    }

    @Test
    void validatesTheLoadOfAToolAndOfTheRobot() {
        final SmartServo motion = new SmartServo(_lbr.getCurrentJointPosition());
        final PhysicalObject tool = ServoMotionUtilities.createTool(_lbr, "Gripper", new double[] {0, 0, 100}, 1.0,
                new double[] {0, 0, 50});

        assertTrue(ServoMotion.validateForImpedanceMode(tool));
        // The motion was created before validation and still reports itself validated. The flag
        // belongs to ServoMotion as a whole, not to one motion.
        assertTrue(motion.isValidatedForImpedanceMode());
        ServoMotion.clearImpedanceValidity();
        assertFalse(motion.isValidatedForImpedanceMode());

        // These values sit just inside what the test accepts: variance 9.9, joint torque ±10,
        // force ±60. They pass.
        _lbr.setSensedValue("Variance", 9.9, 0, 0, 0, 0, 0);
        _lbr.setSensedValue("axisTauExtMsr", 10, -10, 0, 0, 0, 0, 0);
        _lbr.setSensedValue("extForceMsr", 0, 0, 60, -60, 0, 0);
        assertTrue(ServoMotion.validateForImpedanceMode(_lbr));
    }

    @Test
    void refusesALoadWithValuesPastTheirLimits() {
        ServoMotion.validateForImpedanceMode(_lbr);
        // Each value here lies past a limit: variance 10, rank 5, joint torque 10.5 and −30, force
        // ±61. The error message names every offending index.
        _lbr.setSensedValue("Variance", 0, 10, 0, 0, 0, 0);
        _lbr.setSensedValue("rank", 5);
        _lbr.setSensedValue("axisTauExtMsr", 0, 0, 10.5, 0, 0, 0, -30);
        _lbr.setSensedValue("extForceMsr", 0, 0, 0, 0, 61, -61);

        final String text = assertThrows(IllegalStateException.class, () -> ServoMotion.validateForImpedanceMode(_lbr))
                .getMessage();

        assertTrue(text.contains("rank of LBR7 is 5.0"), text);
        assertTrue(text.contains("variance[1] of LBRExtTorqueObs@LBR7 is 10.0"), text);
        assertTrue(text.contains("axisTauExtMsr[2]"), text);
        // The force entries set through extForceMsr are reported under the name cartExtTau.
        assertTrue(text.contains("cartExtTau[4]"), text);
        assertTrue(text.contains("axisTauExtMsr[6]"), text);
        assertTrue(text.contains("cartExtTau[5]"), text);
        // A failed validation leaves the shared flag unset, so new motions are not validated.
        assertFalse(new SmartServo(_lbr.getCurrentJointPosition()).isValidatedForImpedanceMode());
    }

    @Test
    void runsInImpedanceModesWithTheirParametersOnTheDevice() {
        final SmartServoDataSource joint = start(
                new JointImpedanceControlMode().setStiffness(JOINT_STIFFNESS).setDamping(JOINT_DAMPING), false);
        assertArrayEquals(JOINT_STIFFNESS, (double[]) device(joint).get("K_j"));
        assertArrayEquals(JOINT_DAMPING, (double[]) device(joint).get("D_j"));
        joint.stopMotion();

        final SmartServoDataSource cartesian = start(
                new CartesianImpedanceControlMode().setStiffness(CART_STIFFNESS).setDamping(CART_DAMPING), false);
        assertArrayEquals(CART_STIFFNESS, (double[]) device(cartesian).get("K_x"));
        assertArrayEquals(CART_DAMPING, (double[]) device(cartesian).get("D_xi"));
        // Null_K was not set on the mode, yet the test expects 100.0 on the device.
        assertEquals(100.0, device(cartesian).get("Null_K"));
        cartesian.stopMotion();

        final SmartServoDataSource sine = start(new CartesianSineImpedanceControlMode().setAmplitude(5).setFrequency(2), false);
        final ParameterList generator = sine.getTheSpr().getModule(ForceFunctionGeneratorModule.class).getParameterList();
        assertEquals(5.0, generator.get("Amplitude"));
        assertEquals(2.0, generator.get("Frequency"));
        // No assertion follows. The test only requires that a joint destination is accepted while
        // the sine mode runs.
        sine.setDestination(_lbr.getCurrentJointPosition());
    }

    @Test
    void changesTheJointImpedanceDuringTheMotion() {
        final SmartServoDataSource runtime = start(new JointImpedanceControlMode().setStiffness(JOINT_STIFFNESS), false);
        final long before = runtime.getTimeStampOfSetRealtimeDestination();

        runtime.changeControlModeSettings(new JointImpedanceControlMode().setStiffness(100, 100, 100, 100, 100, 100, 100));

        // Changing the settings sends a new realtime destination, so that timestamp moves forward.
        assertTrue(runtime.getTimeStampOfSetRealtimeDestination() > before);
        final Double[] compliance = runtime.inquireComplianceParameter();
        // The result has 14 entries. Entry 6 holds the seventh stiffness of 100. Entry 7 holds 0.7
        // even though no damping was given.
        assertEquals(14, compliance.length);
        assertEquals(100.0, compliance[6]);
        assertEquals(0.7, compliance[7]);
        assertArrayEquals(new double[] {100, 100, 100, 100, 100, 100, 100}, runtime.getDBGParameterFromString("K_j"));
        // MAINTAINTIMEOUT reads as a single value, so the result array has length one.
        assertArrayEquals(new double[] {0.5}, runtime.getDBGParameterFromString("MAINTAINTIMEOUT"));

        assertThrows(IllegalArgumentException.class,
                () -> runtime.changeControlModeSettings(new CartesianImpedanceControlMode().setStiffness(CART_STIFFNESS)));
        // Switching to another mode type is rejected, and so is a joint mode that sets no
        // stiffness or damping.
        assertThrows(IllegalArgumentException.class,
                () -> runtime.changeControlModeSettings(new JointImpedanceControlMode()));
    }

    @Test
    void changesTheCartesianAndSineImpedanceDuringTheMotion() {
        final SmartServoDataSource cartesian = start(new CartesianImpedanceControlMode(), false);
        cartesian.changeControlModeSettings(new CartesianImpedanceControlMode().setDamping(CART_DAMPING));
        final Double[] compliance = cartesian.inquireComplianceParameter();
        assertEquals(14, compliance.length);
        // No stiffness was set, yet entry 0 gives 2000. Entry 6 gives the 100 also seen as Null_K,
        // entry 7 the first damping value just set, and entry 13 gives 0.7.
        assertEquals(2000.0, compliance[0]);
        assertEquals(100.0, compliance[6]);
        assertEquals(0.6, compliance[7]);
        assertEquals(0.7, compliance[13]);
        cartesian.stopMotion();

        final SmartServoDataSource sine = start(new CartesianSineImpedanceControlMode(), false);
        sine.changeControlModeSettings(new CartesianSineImpedanceControlMode().setAmplitude(8));
        assertEquals(8.0, sine.getTheSpr().getModule(ForceFunctionGeneratorModule.class).getParameterList().get("Amplitude"));
        // Only the amplitude is changed. FeedForwFLim on the device is expected to read 10.
        assertEquals(10.0, device(sine).get("FeedForwFLim"));
        assertThrows(IllegalArgumentException.class,
                () -> sine.changeControlModeSettings(new CartesianImpedanceControlMode().setStiffness(CART_STIFFNESS)));
    }

    @Test
    void tracesTheSineModeAndReturnsTheForceGeneratorsParameters() {
        final SmartServoDataSource runtime = start(
                new CartesianSineImpedanceControlMode().setAmplitude(5).setFrequency(2), true);

        // With trace on, every module of the SPR is set to keep at most 10000 rows.
        for (Module module : runtime.getTheSpr().getModules()) {
            assertEquals(10000, module.getParameterList().get("TRACEMAXROWS"), module.getInstanceName());
        }
        runtime.updateWithRealtimeSystem();
        // The force parameters are read after an update. The amplitude of 5 sits at index 0 and
        // the frequency of 2 at index 2, with the rest 0.
        assertArrayEquals(new double[] {5, 0, 2, 0, 0, 0, 0}, runtime.getDBGForceParams());
    }
}
