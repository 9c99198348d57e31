/*
 * Tests ServoMotionUtilities against a robotics context whose application folder is "example". The
 * tests cover locating the robot, building a tool on its flange by hand or from an XML template,
 * clearing the error an error stop condition leaves on the controller, and reading the
 * controller's model parameters. makeContext builds a fresh context and robot before every test.
 * As a result, joint positions and unacknowledged errors from one test never reach the next.
 */
package com.quatelor.connectivity.userInterface.smartServo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatelor.connectivity.motionModel.smartServo.IModelParameters;
import com.quatelor.connectivity.motionModel.smartServo.ISmartServoRuntime;
import com.quatelor.connectivity.motionModel.smartServo.SmartServo;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseLBR;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.PhysicalObject;
import com.quatelor.roboticsAPI.geometricModel.Tool;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServoMotionUtilitiesTest {

    /**
     * Replaced before every test, together with the robot found in it.
     */
    private RoboticsAPIContext _context;
    private LBR _lbr;

    @BeforeEach
    void makeContext() {
        // The relative folder is resolved against the working directory; the one-argument template
        // lookup reads the Gripper template from it.
        _context = new RoboticsAPIContext(Paths.get("example"));
        _lbr = ServoMotionUtilities.locateLBR(_context);
    }

    private static void assertTranslation(final double x, final double y, final double z, final ITransformation t) {
        // Compares the three translation components as one array, so a failure shows all of them
        // at once.
        assertArrayEquals(new double[] {x, y, z}, new double[] {t.getX(), t.getY(), t.getZ()});
    }

    @Test
    void createsAToolOnTheFlange() {
        // Translation {10, 20, 100} from the flange to the TCP, mass 1.2 and centre of mass {1, 2,
        // 50}; the TCP frame takes the tool name followed by "(TCP)".
        final PhysicalObject tool = ServoMotionUtilities.createTool(_lbr, "Gripper", new double[] {10, 20, 100}, 1.2,
                new double[] {1, 2, 50});

        final ObjectFrame tcp = tool.getFrame("Gripper(TCP)");
        assertSame(tcp, tool.getDefaultMotionFrame());
        assertTranslation(10, 20, 100, _lbr.getFlange().transformationTo(tcp));
        assertEquals(1.2, tool.getLoadData().getMass());
        assertEquals(50, tool.getLoadData().getCenterOfMass().getZ());
        // A translation with two elements, and then a centre of mass with one, fails by indexing
        // past the array rather than through an argument check.
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> ServoMotionUtilities.createTool(_lbr, "Short", new double[] {0, 0}, 1, new double[] {0, 0, 0}));
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> ServoMotionUtilities.createTool(_lbr, "Short", new double[] {0, 0, 0}, 1, new double[] {0}));
    }

    @Test
    void createsAToolFromATemplate(@TempDir final Path folder) throws IOException {
        // The Gripper template yields mass 1.5, centre-of-mass z of 45 and a TCP 120 along z from
        // the root frame.
        final Tool gripper = ServoMotionUtilities.createToolFromTemplate("Gripper", _context);
        assertEquals("Gripper", gripper.getName());
        assertEquals(1.5, gripper.getLoadData().getMass());
        assertEquals(45, gripper.getLoadData().getCenterOfMass().getZ());
        assertSame(gripper.getFrame("Gripper(TCP)"), gripper.getDefaultMotionFrame());
        assertTranslation(0, 0, 120, gripper.getRootFrame().transformationTo(gripper.getDefaultMotionFrame()));

        // A template file with one tool: mass, a centre of mass as three numbers, and a frame
        // whose transformation starts with the translation (0, 5, 80) checked below.
        Files.writeString(folder.resolve("other.xml"), "<applicationData><tool name='Probe' mass='0.3'"
                + " centerOfMass='0 0 10'><frame name='Tip' transformation='0 5 80 0 0 0'/></tool></applicationData>");
        final RoboticsAPIContext other = new RoboticsAPIContext(folder);
        final Tool probe = ServoMotionUtilities.createToolFromTemplate("Probe", "other.xml", other);
        assertEquals(0.3, probe.getLoadData().getMass());
        assertTranslation(0, 5, 80, probe.getRootFrame().transformationTo(probe.getFrame("Tip")));
        // Probe exists only in other.xml, so looking it up through the first context fails.
        assertThrows(IllegalArgumentException.class, () -> ServoMotionUtilities.createToolFromTemplate("Probe", _context));
    }

    @Test
    void acknowledgesTheErrorThatAnErrorStopConditionLeft() {
        // locateLBR must return the very robot the context gives for the SunriseLBR type.
        assertSame(_context.getDeviceFromType(SunriseLBR.class), _lbr);
        // Runs the same scenario once for each way of clearing the error. Both passes share one
        // robot, so the second pass only starts cleanly if the first acknowledgement really
        // cleared the error.
        for (Consumer<LBR> acknowledge : List.<Consumer<LBR>>of(ServoMotionUtilities::acknowledgeError,
                ServoMotionUtilities::resetControllerAndKILLALLMOTIONS)) {
            final SmartServo motion = new SmartServo(_lbr.getCurrentJointPosition());
            _lbr.moveAsync(motion);
            final ISmartServoRuntime runtime = motion.getRuntime();
            runtime.setDestination(new JointPosition(0, 0, 0, 0, 0, 0, -3.0));

            // While the error is unacknowledged, any new motion is refused, and the message
            // carries the text of the stop condition that fired.
            final String text = assertThrows(IllegalStateException.class,
                    () -> _lbr.moveAsync(new SmartServo(_lbr.getCurrentJointPosition()))).getMessage();
            assertTrue(text.contains("Violation of machine limits."), text);
            // After acknowledgement, the same kind of motion must start without an exception.
            acknowledge.accept(_lbr);
            _lbr.moveAsync(new SmartServo(_lbr.getCurrentJointPosition()));
        }
    }

    @Test
    void readsTheModelParametersOfTheController() {
        final SmartServo motion = new SmartServo(new JointPosition(0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7));
        _lbr.moveAsync(motion);
        // Taken after the motion starts, so the stamp of the request must lie between this time
        // and the time after the call, in milliseconds.
        final long before = System.currentTimeMillis();

        final IModelParameters parameters = ServoMotionUtilities.getModelParameters(_lbr);

        assertArrayEquals(motion.getDestination().get(), parameters.getJointPositionOfRequest().get());
        // The stamp holds seconds and nanoseconds; toMillis turns it into epoch milliseconds,
        // comparable with currentTimeMillis.
        final long stamp = parameters.getTimeStampOfRequest().toMillis();
        assertTrue(before <= stamp && stamp <= System.currentTimeMillis());
    }
}
