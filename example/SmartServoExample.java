/*
 * Walks one SmartServo session from start to finish against the controller set up from the
 * "example" directory. It attaches a gripper tool to the robot flange and validates the load. It
 * then starts a joint impedance SmartServo motion and steps it through the runtime: joint
 * destinations, then a Cartesian goal, then a stiffness change, then stop. The order matters: the
 * load must be validated before the motion starts, and every runtime call needs the motion to be
 * moving and not yet stopped.
 */
import com.quatelor.connectivity.motionModel.smartServo.IModelParameters;
import com.quatelor.connectivity.motionModel.smartServo.ISmartServoRuntime;
import com.quatelor.connectivity.motionModel.smartServo.ServoMotion;
import com.quatelor.connectivity.motionModel.smartServo.SmartServo;
import com.quatelor.connectivity.userInterface.smartServo.ServoMotionUtilities;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.Tool;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.JointImpedanceControlMode;

import java.nio.file.Paths;
import java.util.Arrays;

/**
 * What an application does with the library, run on the stand-in controller (stubs/): load a tool,
 * validate the load, start a SmartServo motion in joint impedance mode, stream joint and Cartesian
 * destinations, read back the controller's values, change the stiffness, stop.
 */
public class SmartServoExample {

    public static void main(final String[] args) {
        final RoboticsAPIContext context = new RoboticsAPIContext(Paths.get("example"));
        final LBR lbr = ServoMotionUtilities.locateLBR(context);

        // The tool comes from the "Gripper" template, and the motion is later started on this
        // tool. Because of that, Cartesian destinations and readbacks refer to the tool's motion
        // frame rather than to the bare flange.
        final Tool gripper = ServoMotionUtilities.createToolFromTemplate("Gripper", context);
        gripper.attachTo(lbr.getFlange());
        // Validation stores its result for all later motions. Without it, starting an
        // impedance-mode SmartServo fails with IllegalStateException.
        System.out.println("load validated: " + ServoMotion.validateForImpedanceMode(gripper));

        // The motion starts from the current joint position so that the first planned segment does
        // not jump. The seven stiffness values and seven damping values are one per joint.
        final SmartServo motion = new SmartServo(lbr.getCurrentJointPosition()).setJointVelocityRel(0.2)
                .setMode(new JointImpedanceControlMode().setStiffness(1000, 1000, 1000, 1000, 1000, 1000, 1000)
                        .setDamping(0.7, 0.7, 0.7, 0.7, 0.7, 0.7, 0.7));
        gripper.moveAsync(motion);
        final ISmartServoRuntime runtime = motion.getRuntime();

        // Each pass moves joint 1 further, to 0.1, 0.2 and then 0.3 rad. The other joints keep the
        // same values.
        for (int step = 1; step <= 3; step++) {
            runtime.setDestination(new JointPosition(0.1 * step, 0.2, 0, -0.5, 0, 0.3, 0));
            // The measured position, the reached flag and the timestamp printed below are only
            // refreshed by this call.
            runtime.updateWithRealtimeSystem();
            System.out.println("measured " + runtime.getAxisQMsrOnController() + " reached "
                    + runtime.isDestinationReached() + " at " + runtime.getTimeStampOfUpdate() + " ms");
        }

        // The goal is placed in the robot root: 100, 200, 300 mm, rotated 0.2 rad about B. The
        // runtime converts it into a joint destination.
        final Frame goal = new Frame(lbr.getRootFrame());
        goal.setTransformationFromParent(XyzAbcTransformation.of(100, 200, 300, 0, 0.2, 0));
        runtime.setDestination(goal);
        System.out.println("TCP at " + runtime.getCurrentCartesianPosition(gripper.getDefaultMotionFrame()));

        // The new settings must be of the same control mode type as the running motion. Only the
        // stiffness changes here, to 500 on every joint.
        runtime.changeControlModeSettings(new JointImpedanceControlMode().setStiffness(500, 500, 500, 500, 500, 500, 500));
        System.out.println("compliance parameters " + Arrays.toString(runtime.inquireComplianceParameter()));

        final IModelParameters model = ServoMotionUtilities.getModelParameters(lbr);
        System.out.println("model parameters: joints " + model.getJointPositionOfRequest() + " at "
                + model.getTimeStampOfRequest());

        // After the stop, the runtime refuses new destinations with IllegalStateException.
        runtime.stopMotion();
    }
}
