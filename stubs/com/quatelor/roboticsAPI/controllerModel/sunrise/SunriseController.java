// Part of the host stand-in (robot controller): a simulated controller with one 7-axis robot.
// It answers every request at once on the caller's thread; a new joint target is reached at once.
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableIntegerArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableTransformationMatrix;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.CommandMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ForceFunctionGeneratorModule;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.motionModel.IKROSMotion;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SunriseController extends Controller {

    /** +-170 degrees on every axis. */
    private static final double JOINT_LIMIT = Math.toRadians(170);
    /** otgState of an interpolator at its goal, and after a target outside the joint limits. */
    private static final int OTG_GOAL_REACHED = 1;
    private static final int OTG_MACHINE_LIMITS = -108;

    private final SunriseExecutionService _executionService = new SunriseExecutionService();
    private final SunriseLBR _lbr = new SunriseLBR("LBR7", this);
    private final Map<Integer, Simulation> _simulations = new HashMap<>();
    /** the message of the error stop condition that fired last, until it is acknowledged */
    private String _error;

    /** A started SPR and the state of its interpolator. */
    private static final class Simulation {
        private final SPR _spr;
        private volatile int _otgState;
        private volatile long _goalReachedNanos;

        Simulation(final SPR spr) {
            _spr = spr;
        }
    }

    public SunriseLBR getLBR() {
        return _lbr;
    }

    @Override
    public SunriseExecutionService getExecutionService() {
        return _executionService;
    }

    /** Maps the motion and starts its SPRs; refused while an error is not acknowledged. */
    public void moveAsync(final IKROSMotion motion, final Robot robot, final AbstractFrame motionFrame) {
        if (_error != null) {
            throw new IllegalStateException("controller error not acknowledged: " + _error);
        }
        for (SprPrimitive primitive : CommandMapper.mapMotion(motion, robot, motionFrame).getPrimitives()) {
            start(primitive.getSpr());
        }
    }

    public void acknowledgeError() {
        _error = null;
    }

    public void sendSynchronousSSR(final SSR ssr) {
        answer(ssr);
    }

    public void sendAsynchronousSSR(final SSR ssr) {
        answer(ssr);
    }

    /** Initializes the modules, moves the interpolator to its TargetAx destination and activates the SPR. */
    private void start(final SPR spr) {
        final Simulation simulation = new Simulation(spr);
        final int id = _simulations.size() + 1;
        _simulations.put(id, simulation);
        spr.getRuntime().started(id, () -> update(simulation));
        spr.getRuntime().setState(SPRState.PreparationFinished);
        spr.getModules().forEach(Module::onInitialize);
        spr.getRuntime().setState(SPRState.Tuning);
        for (Module module : spr.getModules()) {
            final Map<String, Object> params = module.getParameterList();
            if (params.containsKey("TargetAx 1")) {
                final double[] target = new double[_lbr.getJointCount()];
                for (int i = 0; i < target.length; i++) {
                    target[i] = ((Number) params.get("TargetAx " + (i + 1))).doubleValue();
                }
                moveTo(simulation, module, target);
            }
        }
        spr.getRuntime().setState(SPRState.Active);
    }

    private void moveTo(final Simulation simulation, final Module interpolator, final double[] target) {
        for (int i = 0; i < target.length; i++) {
            if (Math.abs(target[i]) > JOINT_LIMIT) {
                simulation._otgState = OTG_MACHINE_LIMITS;
                simulation._spr.getRuntime().fireCompoundEvent(new Message(interpolator.getInstanceName(),
                        "OTG_ERROR", "ErrorType", "axis " + (i + 1) + " target " + target[i]
                                + " rad is outside the joint limits"));
                return;
            }
        }
        System.arraycopy(target, 0, _lbr.joints(), 0, target.length);
        simulation._otgState = OTG_GOAL_REACHED;
        simulation._goalReachedNanos = System.nanoTime();
        simulation._spr.getRuntime().fireCompoundEvent(new Message(interpolator.getInstanceName(), "OTG_EVENT",
                "MsgType", "OTG_GOAL_REACHED", "State", "GoalReached", "axisQCur", target.clone(),
                "osTimeStamp", timeStamp(), "TargetId",
                interpolator.getParameterList().getOrDefault("TargetId", 0)));
    }

    private void answer(final SSR ssr) {
        final List<Object> request = ssr.getParams();
        final List<Object> answer = new ArrayList<>();
        if (SSRFactory.DFE_REQUEST.equals(request.get(0))) {
            for (Object name : request.subList(3, request.size())) {
                final Object value = value(null, (String) name);
                if (value == null) {
                    throw new IllegalArgumentException("no DFE value " + name);
                }
                answer.add(value);
            }
            answer.add(timeStamp());
        } else {
            final Simulation simulation = _simulations.get((Integer) request.get(1));
            final Module module = module(simulation, (String) request.get(2));
            final List<Object> args = request.subList(4, request.size());
            if ("GetParameter".equals(request.get(3))) {
                module.getParameterList().forEach((name, value) -> {
                    answer.add(name);
                    answer.add(value);
                });
            } else {
                for (int i = 0; i + 1 < args.size(); i += 2) {
                    module.addParameter((String) args.get(i), args.get(i + 1));
                }
                if (args.contains("axisQCmd")) {
                    moveTo(simulation, module, (double[]) module.getParameterList().get("axisQCmd"));
                }
                answer.add(timeStamp());
            }
        }
        ssr.setResponseMessage(new Message(answer.toArray()));
    }

    private static Module module(final Simulation simulation, final String instanceName) {
        if (simulation != null) {
            for (Module module : simulation._spr.getModules()) {
                if (module.getInstanceName().equals(instanceName)) {
                    return module;
                }
            }
        }
        throw new IllegalArgumentException("no running module " + instanceName);
    }

    /** Writes the current values into the return-value holders, then checks the stop conditions. */
    private void update(final Simulation simulation) {
        final SPR spr = simulation._spr;
        spr.getReturnValues().forEach((port, holder) -> write(holder, value(simulation, port.getName())));
        if (spr.getRuntime().getState().isEqualOrBefore(SPRState.Active)) {
            for (SunriseStopCondition stopCondition : spr.getStopConditions()) {
                if (holds(simulation, stopCondition.getCondition())) {
                    spr.getRuntime().stopBy(stopCondition);
                    if (stopCondition.getErrorMessage() != null) {
                        _error = stopCondition.getErrorMessage();
                    }
                    return;
                }
            }
        }
    }

    /** @return whether "module.port op number" holds; false for a value the stand-in does not have */
    private boolean holds(final Simulation simulation, final String condition) {
        final String[] parts = condition.split(" ");
        final Object value = value(simulation, parts[0].substring(parts[0].lastIndexOf('.') + 1));
        if (parts.length != 3 || !(value instanceof Number)) {
            return false;
        }
        final int cmp = Double.compare(((Number) value).doubleValue(), Double.parseDouble(parts[2]));
        return switch (parts[1]) {
            case "==" -> cmp == 0;
            case "!=" -> cmp != 0;
            case "<" -> cmp < 0;
            case "<=" -> cmp <= 0;
            case ">" -> cmp > 0;
            case ">=" -> cmp >= 0;
            default -> false;
        };
    }

    /** @return the value of that name (a port or a DFE value), null for one the stand-in does not have */
    private Object value(final Simulation simulation, final String name) {
        final double[] q = _lbr.joints().clone();
        switch (name) {
            case "axisQCmd": case "axisQMsr": case "axisQCmdT1m":
                return q;
            case "cartPoseFrmCmdT1m": case "cartPoseFrmMsr":
                return _lbr.getForwardKinematic(new JointPosition(q)).getTransformationFromParent();
            case "cartNullSpaceCmdT1m": case "cartNullSpaceMsr":
                return q[6];
            case "osTimeStamp":
                return timeStamp();
            case "otgState":
                return simulation._otgState;
            case "remainingTime":
                return -(System.nanoTime() - simulation._goalReachedNanos) / 1e9;
            case "DBG_params":
                final Map<String, Object> force = simulation._spr.getModule(ForceFunctionGeneratorModule.class)
                        .getParameterList();
                final String[] names = {"Amplitude", "Bias", "Frequency", "Phase", "fallTime", "holdTime", "riseTime"};
                final double[] params = new double[names.length];
                for (int i = 0; i < names.length; i++) {
                    params[i] = ((Number) force.get(names[i])).doubleValue();
                }
                return params;
            case "massMatrixMdl":
                // unit inertia on every axis, row by row
                final double[] mass = new double[49];
                for (int i = 0; i < 7; i++) {
                    mass[i * 8] = 1.0;
                }
                return mass;
            case "jacobian":
                // d(X, Y, Z in mm, A, B, C)/dq of the stand-in's kinematics, 6 rows of 7
                final double[] jacobian = new double[42];
                for (int i = 0; i < 6; i++) {
                    jacobian[i * 8] = i < 3 ? 1000.0 : 1.0;
                }
                return jacobian;
            default:
                return _lbr.getSensedValue(name);
        }
    }

    private static void write(final Object holder, final Object value) {
        if (value == null) {
            return;
        }
        if (holder instanceof JointPosition) {
            final double[] target = ((JointPosition) holder).getInternalArray();
            System.arraycopy((double[]) value, 0, target, 0, target.length);
        } else if (holder instanceof SerializableDoubleArray) {
            ((SerializableDoubleArray) holder).setValue((double[]) value);
        } else if (holder instanceof SerializableIntegerArray) {
            ((SerializableIntegerArray) holder).setValue((int[]) value);
        } else if (holder instanceof SerializableDouble) {
            ((SerializableDouble) holder).setValue(((Number) value).doubleValue());
        } else if (holder instanceof SerializableInteger) {
            ((SerializableInteger) holder).setValue(((Number) value).intValue());
        } else if (holder instanceof SerializableTransformationMatrix) {
            ((SerializableTransformationMatrix) holder).setValue((ITransformation) value);
        }
    }

    /** @return the controller time {seconds, nanoseconds} */
    private static int[] timeStamp() {
        final Instant now = Instant.now();
        return new int[] {(int) now.getEpochSecond(), now.getNano()};
    }
}
