// Part of the host stand-in (robot controller): turns a motion into SPRs; mappers are found with java.util.ServiceLoader.
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ForceFunctionGeneratorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.motionModel.IKROSMotion;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianSineImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.JointImpedanceControlMode;

import java.util.Arrays;
import java.util.Collection;
import java.util.ServiceLoader;

public abstract class CommandMapper {

    protected abstract void map(SunriseMappingToken token);

    public abstract Collection<Class<?>> getMappingTypes();

    /** Maps the motion with the registered mapper for its class; the SPRs made stand in the token. */
    public static SunriseMappingToken mapMotion(final IKROSMotion motion, final Robot robot,
            final AbstractFrame defaultMotionFrame) {
        for (CommandMapper mapper : ServiceLoader.load(CommandMapper.class)) {
            if (mapper.getMappingTypes().contains(motion.getClass())) {
                final SunriseMappingToken token = new SunriseMappingToken(motion, robot, defaultMotionFrame);
                mapper.map(token);
                return token;
            }
        }
        throw new IllegalArgumentException("no mapper registered for " + motion.getClass().getName());
    }

    protected void checkControlModeValid(final IMotionControlMode mode, final Robot robot, final IKROSMotion motion) {
        if (mode == null) {
            throw new IllegalArgumentException("no control mode for " + motion);
        }
    }

    /**
     * Adds the device (holding the control mode's parameters) and the robot observer to the token's
     * current SPR; a sine mode also gets a force generator holding its own parameters.
     */
    protected DeviceMappingResult startDeviceMapping(final SunriseMappingToken token, final DeviceMappingType type,
            final IMotionControlMode mode) {
        final SPR spr = token.getCurrentSPR();
        final Robot robot = token.getCurrentDevice();
        final ActiveDevice device = new ActiveDevice(robot.getName());
        final InPort commandIn = device.addInPort("axisQCmd");
        if (mode instanceof JointImpedanceControlMode) {
            final JointImpedanceControlMode joint = (JointImpedanceControlMode) mode;
            device.addParameter("K_j", orDefault(joint.getStiffness(), robot.getJointCount(), 1000.0));
            device.addParameter("D_j", orDefault(joint.getDamping(), robot.getJointCount(), 0.7));
        } else if (mode instanceof CartesianImpedanceControlMode) {
            final CartesianImpedanceControlMode cart = (CartesianImpedanceControlMode) mode;
            device.addParameter("K_x", cart.getStiffness() != null ? cart.getStiffness()
                    : new double[] {2000.0, 2000.0, 2000.0, 200.0, 200.0, 200.0});
            device.addParameter("D_xi", orDefault(cart.getDamping(), 6, 0.7));
            device.addParameter("Null_K", cart.getNullSpaceStiffness());
            device.addParameter("Null_D", cart.getNullSpaceDamping());
        }
        spr.addModule(device);
        if (mode instanceof CartesianSineImpedanceControlMode) {
            final CartesianSineImpedanceControlMode sine = (CartesianSineImpedanceControlMode) mode;
            final ForceFunctionGeneratorModule generator = new ForceFunctionGeneratorModule();
            generator.addParameter("Amplitude", sine.getAmplitude());
            generator.addParameter("Bias", sine.getBias());
            generator.addParameter("Frequency", sine.getFrequency());
            generator.addParameter("Phase", sine.getPhase());
            generator.addParameter("fallTime", sine.getFallTime());
            generator.addParameter("holdTime", sine.getHoldTime());
            generator.addParameter("riseTime", sine.getRiseTime());
            spr.addModule(generator);
        }
        final RobotObserver observer = new RobotObserver("RobotObserver");
        spr.addModule(observer);
        return new DeviceMappingResult(observer, device, commandIn);
    }

    private static double[] orDefault(final double[] values, final int count, final double defaultValue) {
        if (values != null) {
            return values;
        }
        final double[] defaults = new double[count];
        Arrays.fill(defaults, defaultValue);
        return defaults;
    }
}
