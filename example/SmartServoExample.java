import com.quatelor.connectivity.motionModel.smartServo.ISmartServoRuntime;
import com.quatelor.connectivity.motionModel.smartServo.SmartServo;
import com.quatelor.connectivity.userInterface.smartServo.ServoMotionUtilities;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBR;

import java.nio.file.Paths;

/**
 * What an application does with the library, run on the stand-in controller (stubs/): start a
 * SmartServo motion, stream joint destinations, read back the controller's values, stop.
 */
public class SmartServoExample {

    public static void main(final String[] args) {
        final RoboticsAPIContext context = new RoboticsAPIContext(Paths.get("example"));
        final LBR lbr = ServoMotionUtilities.locateLBR(context);

        final SmartServo motion = new SmartServo(lbr.getCurrentJointPosition()).setJointVelocityRel(0.2);
        lbr.moveAsync(motion);
        final ISmartServoRuntime runtime = motion.getRuntime();

        for (int step = 1; step <= 3; step++) {
            runtime.setDestination(new JointPosition(0.1 * step, 0.2, 0, -0.5, 0, 0.3, 0));
            runtime.updateWithRealtimeSystem();
            System.out.println("measured " + runtime.getAxisQMsrOnController() + " reached "
                    + runtime.isDestinationReached() + " at " + runtime.getTimeStampOfUpdate() + " ms");
        }

        runtime.stopMotion();
    }
}
