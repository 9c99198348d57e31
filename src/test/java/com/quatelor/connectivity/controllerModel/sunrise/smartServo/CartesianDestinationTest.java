/*
 * Checks how the SmartServo runtime turns Cartesian goal frames into joint destinations, and how
 * it reports Cartesian poses back from the joint values. Every test starts a fresh motion on a
 * robot located through the "example" context. In the expected arrays, the first three joints hold
 * X, Y and Z divided by 1000, the next three hold A, B and C, and the seventh holds the E1
 * redundancy. Other tests move the robot root or attach a tool offset, and check that the poses
 * are expressed relative to the requested parent frame.
 */
package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatelor.connectivity.motionModel.smartServo.ISmartServoRuntime;
import com.quatelor.connectivity.motionModel.smartServo.SmartServo;
import com.quatelor.connectivity.userInterface.smartServo.ServoMotionUtilities;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.deviceModel.LBRE1Redundancy;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.PhysicalObject;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;

import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CartesianDestinationTest {

    /**
     * Joint 7 is 0.4, so a goal without redundancy information keeps 0.4 as its E1 value.
     */
    private static final JointPosition START = new JointPosition(0, 0, 0, 0, 0, 0, 0.4);

    private LBR _lbr;

    @BeforeEach
    void makeContext() {
        // A new context for each test drops any root transformation or tool that an earlier test
        // left on the robot.
        _lbr = ServoMotionUtilities.locateLBR(new RoboticsAPIContext(Paths.get("example")));
    }

    private static Frame frame(final AbstractFrame parent, final ITransformation transformation) {
        final Frame frame = new Frame(parent);
        frame.setTransformationFromParent(transformation);
        return frame;
    }

    private static void assertPose(final double[] xyzabc, final ITransformation t) {
        assertArrayEquals(xyzabc, new double[] {t.getX(), t.getY(), t.getZ(), t.getAlphaRad(), t.getBetaRad(),
            t.getGammaRad()}, 1e-9);
    }

    @Test
    void aGoalFrameBecomesTheJointDestinationOfTheFlange() {
        final SmartServo motion = new SmartServo(START);
        _lbr.moveAsync(motion);
        final ISmartServoRuntime runtime = motion.getRuntime();

        runtime.setDestination(frame(_lbr.getRootFrame(), XyzAbcTransformation.of(100, 200, 300, 0.1, 0.2, 0.3)));
        // X 100, Y 200, Z 300 mm become joints 0.1, 0.2, 0.3. A, B, C become joints 4 to 6
        // unchanged, and joint 7 keeps the 0.4 of START.
        assertArrayEquals(new double[] {0.1, 0.2, 0.3, 0.1, 0.2, 0.3, 0.4}, runtime.getAxisQMsrOnController().get(), 1e-9);

        final Frame withRedundancy = frame(_lbr.getRootFrame(), XyzAbcTransformation.ofTranslation(-100, 0, 50));
        // Redundancy information on the frame overrides the kept seventh joint. E1 0.7 appears as
        // joint 7.
        withRedundancy.setRedundancyInformation(_lbr, new LBRE1Redundancy(0.7, 0, 0));
        runtime.setDestination(withRedundancy);
        assertArrayEquals(new double[] {-0.1, 0, 0.05, 0, 0, 0, 0.7}, runtime.getAxisQMsrOnController().get(), 1e-9);
        // Two Cartesian destinations have been set so far, so the inverse kinematics timing counts
        // n=2.
        assertTrue(((ServoDataSource) runtime).getInverseKinematicsTiming().startsWith("n=2 "));
    }

    @Test
    void aGoalFrameInTheWorldBecomesTheJointDestinationOfTheToolsTcp() {
        final PhysicalObject tool = ServoMotionUtilities.createTool(_lbr, "Gripper", new double[] {0, 0, 100}, 1.0,
                new double[] {0, 0, 50});
        final SmartServo motion = new SmartServo(START);
        tool.moveAsync(motion);
        final ISmartServoRuntime runtime = motion.getRuntime();

        // The tool's TCP sits 100 mm along the flange Z axis, and the goal has no rotation. So the
        // flange is placed 100 mm lower: Z 300 becomes 200, which becomes joint 3 = 0.2.
        runtime.setDestination(frame(World.Current.getRootFrame(), XyzAbcTransformation.ofTranslation(100, 200, 300)));

        assertArrayEquals(new double[] {0.1, 0.2, 0.2, 0, 0, 0, 0.4}, runtime.getAxisQMsrOnController().get(), 1e-9);
    }

    @Test
    void readsTheMeasuredAndCommandedPosesOfFramesOnTheFlange() {
        final PhysicalObject tool = ServoMotionUtilities.createTool(_lbr, "Gripper", new double[] {0, 0, 100}, 1.0,
                new double[] {0, 0, 50});
        final AbstractFrame tcp = tool.getDefaultMotionFrame();
        final SmartServo motion = new SmartServo(START);
        _lbr.moveAsync(motion);
        final ISmartServoRuntime runtime = motion.getRuntime();
        runtime.setDestination(new JointPosition(0.1, 0.2, 0.3, Math.PI / 2, 0, 0, 0.4));
        final Frame base = frame(World.Current.getRootFrame(), XyzAbcTransformation.ofTranslation(0, 0, 100));

        final Frame flange = runtime.getCurrentCartesianPosition(_lbr.getFlange());
        // Joints 0.1, 0.2, 0.3 and A π/2 give the flange pose 100, 200, 300, π/2. E1 reads back as
        // the seventh joint, 0.4.
        assertPose(new double[] {100, 200, 300, Math.PI / 2, 0, 0}, flange.getTransformationFromParent());
        assertEquals(0.4, flange.getRedundancyInformationForDevice(_lbr).getE1());
        assertPose(new double[] {100, 200, 300, Math.PI / 2, 0, 0},
                runtime.getCurrentCartesianDestination(_lbr.getFlange()).getTransformationFromParent());
        // The TCP is 100 mm above the flange, and a rotation about Z leaves that offset on Z, so
        // it sits at Z 400 in the world. Relative to a base raised by 100 mm, that is again Z 300.
        assertPose(new double[] {100, 200, 300, Math.PI / 2, 0, 0},
                runtime.getCurrentCartesianPosition(tcp, base).getTransformationFromParent());
        assertPose(new double[] {100, 200, 300, Math.PI / 2, 0, 0},
                ((ServoDataSource) runtime).getCurrentCartesianDestination(tcp, base).getTransformationFromParent());

        // The test expects a null frame, a null base, the robot root as destination frame, and the
        // flange measured against a frame on itself to be rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> runtime.getCurrentCartesianPosition(null));
        assertThrows(IllegalArgumentException.class, () -> runtime.getCurrentCartesianPosition(tcp, null));
        assertThrows(IllegalArgumentException.class, () -> runtime.getCurrentCartesianDestination(_lbr.getRootFrame()));
        assertThrows(IllegalArgumentException.class, () -> ((ServoDataSource) runtime).getCurrentCartesianDestination(_lbr.getFlange(), tcp));
    }

    @Test
    void givesThePosesOfARobotStandingAwayFromTheWorldOrigin() {
        // The root stands at X 500 and is turned π/2 about Z. A flange point at 100, 200 in the
        // root therefore rotates to −200, 100 and shifts to 300, 100 in the world.
        _lbr.getRootFrame().setTransformationFromParent(XyzAbcTransformation.of(500, 0, 0, Math.PI / 2, 0, 0));
        final SmartServo motion = new SmartServo(START);
        _lbr.moveAsync(motion);
        final SmartServoDataSource runtime = (SmartServoDataSource) motion.getRuntime();
        runtime.setDestination(new JointPosition(0.1, 0.2, 0.3, 0, 0, 0, 0.4));

        // generatePoseInfoRobot and a position read without a base give root coordinates.
        // generatePoseInfo and a read against the world root give world coordinates.
        final double[] inRobotRoot = {100, 200, 300, 0, 0, 0};
        final double[] inWorld = {300, 100, 300, Math.PI / 2, 0, 0};
        assertPose(inRobotRoot, runtime.generatePoseInfoRobot().getCurrentTransformation());
        assertPose(inWorld, runtime.generatePoseInfo().getCommandedTransformation());
        assertPose(inRobotRoot, runtime.getCurrentCartesianPosition(_lbr.getFlange()).getTransformationFromParent());
        assertPose(inWorld, runtime.getCurrentCartesianPosition(_lbr.getFlange(), World.Current.getRootFrame())
                .getTransformationFromParent());
    }

    @Test
    void theDataSourceGivesTheDefaultMotionFramesPoseInTheWorld() {
        final PhysicalObject tool = ServoMotionUtilities.createTool(_lbr, "Gripper", new double[] {0, 0, 100}, 1.0,
                new double[] {0, 0, 50});
        final SmartServo motion = new SmartServo(START);
        tool.moveAsync(motion);
        final SmartServoDataSource dataSource = (SmartServoDataSource) motion.getRuntime();

        // B = π/2 turns the flange Z axis onto world X. The 100 mm TCP offset therefore adds to X:
        // 100 becomes 200, while Y and Z stay 200 and 300.
        dataSource.setDestination(new JointPosition(0.1, 0.2, 0.3, 0, Math.PI / 2, 0, 0.4));

        final double[] tcpInWorld = {200, 200, 300, 0, Math.PI / 2, 0};
        // The commanded frame, the measured frame and the default destination frame all give the
        // TCP pose in the world, not the flange pose.
        assertPose(tcpInWorld, dataSource.getCartFrmCmdOnController());
        assertPose(tcpInWorld, dataSource.getCartFrmMsrOnController());
        assertPose(tcpInWorld, ((Frame) dataSource.getDefaultDestinationFrame()).getTransformationFromParent());
    }
}
