/*
 * Defines the "JointOTG" controller module that acts as the SmartServo fine interpolator. The
 * constructor creates its state, speed and acceleration outputs and its measured and commanded
 * position inputs. configure fills the module parameters from the robot, the motion's destination
 * and the parameter set, and adds stop conditions on the OTG state and the remaining time.
 * setContinueParameters rebuilds the per-axis targets and "TargetId" from the last destination
 * once a target has been sent. checkModuleEvent turns OTG_ERROR messages for this instance into an
 * error-handler message.
 */
package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

import com.quatelor.common.params.ParameterSet;
import com.quatelor.connectivity.motionModel.smartServo.ServoMotion;
import com.quatelor.connectivity.motionModel.smartServo.SmartServo;
import com.quatelor.connectivity.params.smartServo.ServoMotionParameterSet;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.params.AbstractMotionAxisParams;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Joint online trajectory generator module used as fine interpolator of a
 * SmartServo motion.
 */
@SuppressWarnings("serial")
public class SmartServoOTGModule extends ServoInterpolator {

	public enum Event {
		NO_EVENT, MOTION_ERROR
	}

	private static final Logger LOG = LoggerFactory
			.getLogger(SmartServoOTGModule.class);
	
	/**
	 * Besides being returned to the data source, this output is watched by the stop conditions
	 * added in configure.
	 */
	private final OutPort _otgState;
	private final InPort _axisQMsr; // actual Position 
	private final InPort _axisQCmdT1m; // commanded Position 
	private final OutPort _axisQSpeedCmd;
	private final OutPort _axisQAccCmd;
	
	private static final String PARAM_NAME_TARGET_ID = "TargetId";

	
	/**
	 * Upper bound for SmartJointOverrideAccelerationParam; the range 0 to 10 is inclusive at both
	 * ends.
	 */
	private static final double MAXACCELERATIONOVERRIDE = 10;

	public SmartServoOTGModule() {
		super("JointOTG");

		_otgState = addOutPort("otgState");
		_axisQMsr = addInPort("axisQMsr");
		_axisQCmdT1m = addInPort("axisQCmdT1m");
		_axisQSpeedCmd = addOutPort("axisQSpeedCmd");
		_axisQAccCmd = addOutPort("axisQAccCmd");
	}

	public InPort getMeasuredJointPositionInPort() {
		return _axisQMsr;
	}

	public InPort getCommandedJointPositionInPort() {
		return _axisQCmdT1m;
	}

	public OutPort getAxisQSpeedCmdOut() {
		return _axisQSpeedCmd;
	}

	public OutPort getAxisQAccCmdOut() {
		return _axisQAccCmd;
	}

	public void configure(final SPR spr, final Robot robot,
			final ParameterSet currentParams, final SmartServo smartServo) {
		

		// Holds one '1' per destination axis, for example "1111111" for seven axes.
		final StringBuilder selection = new StringBuilder();

		addParameter("deviceName", robot.getName());
		// MaxAx comes from the robot's joint count, while targets and factors use the
		// destination's axis count.
		addParameter("MaxAx", robot.getJointCount());

		for (int axIdx = 0; axIdx < smartServo.getDestination()
				.getAxisCount(); axIdx++) {
			selection.append('1');

			// Parameter names are 1-based: axis index 0 becomes "TargetAx 1".
			addParameter("TargetAx " + (axIdx + 1), smartServo.getDestination()
					.get(axIdx));
		}

		addPerformanceParameter(currentParams, smartServo.getDestination()
				.getAxisCount());
		addParameter("Selection", selection.toString());

		addParameter("FilterCoefficientForNumericalDerivatives", 0.0d);

		// A state of -108 stops with the machine-limits message; -108 also meets the "< 0"
		// condition, which covers every other negative state.
		spr.addStopCondition(String.format("%s == -108",
				_otgState.getFullName()))
			.markAsErrorStopCondition("Violation of machine limits.");
		spr.addStopCondition(String.format("%s < 0", _otgState.getFullName()))
	 		.markAsErrorStopCondition("Internal Interpolation error occured.");

		final Double timeoutZeroSpeed = currentParams.optionalValue(
				ServoMotionParameterSet.KeepSpeedTimeoutAfterGoalReachParameter.class,
				ServoMotion.DEFAULT_TIMEOUT_ZERO_SPEED);
		addParameter("TimeOutZeroSpeed", timeoutZeroSpeed); 

		final Double minimumSynchronizationTime = currentParams
				.optionalValue(
						ServoMotionParameterSet.MinimumSynchronizationTimeParameter.class,
						ServoMotion.DEFAULT_MIN_TRAJEC_TIME);
		addParameter("MinimumSynchronizationTime", minimumSynchronizationTime);

		
		// Starts at 0; setContinueParameters treats 0 as "no target sent yet".
		addParameter(PARAM_NAME_TARGET_ID, 0);
		
		final double timeoutNegativeForStopCondition = currentParams
				.optionalValue(
						ServoMotionParameterSet.TimeoutParameter.class,
						ServoMotion.DEFAULT_TIMEOUT_GOAL_REACHED);
		// Builds a condition such as "... < -1.5" for a timeout of 1.5, so the motion stops once
		// remaining time falls below the negative timeout.
		spr.addStopCondition(getRemainingTime().getFullName()
				+ " < -" + timeoutNegativeForStopCondition);
	}

	private void addPerformanceParameter(final ParameterSet currentParams,
			final int axisCount) {
		// When a factor parameter is missing, a factor of 1.0 is used.
		final AbstractMotionAxisParams velocityFactor = currentParams
				.optionalValue(RobotParameterSet.VELOCITY_JOINT_PARAM,
						new AbstractMotionAxisParams(1.0, true));
		final AbstractMotionAxisParams accelerationFactor = currentParams
				.optionalValue(RobotParameterSet.ACCELERATION_JOINT_PARAM,
						new AbstractMotionAxisParams(1.0, true));

		boolean overrideAcceleration = false;
		double overrideAccelerationParam = 1.0;
		
		// When present, the override replaces the acceleration factor on every axis; for example
		// 2.5 fills all entries with 2.5, and 12 or -1 throws.
		if(currentParams.contains(ServoMotionParameterSet.SmartJointOverrideAccelerationParam.class)) {
			overrideAccelerationParam = ((ServoMotionParameterSet.SmartJointOverrideAccelerationParam)currentParams
					.optionalParameter(ServoMotionParameterSet.SmartJointOverrideAccelerationParam.class))
					.doubleValue();
			
			if (overrideAccelerationParam > MAXACCELERATIONOVERRIDE|| overrideAccelerationParam < 0.0){
				throw new IllegalArgumentException("override acceleration is" + overrideAccelerationParam + 
						"must be between " + MAXACCELERATIONOVERRIDE + " and 0.");
			}
			overrideAcceleration= true;
		}
		
		// The arrays are sized by the destination's axis count, one entry per axis.
		final double[] velocityFactors = new double[axisCount];
		final double[] accelerationFactors = new double[axisCount];
		for (int axIdx = 0; axIdx < axisCount; axIdx++) {
			velocityFactors[axIdx] = velocityFactor.getAxisValue(axIdx);
			if(overrideAcceleration){
				accelerationFactors[axIdx] = overrideAccelerationParam;
			} else {
				accelerationFactors[axIdx] = accelerationFactor.getAxisValue(axIdx);
			}
		}

		addParameter("MaxVelFactor", velocityFactors);
		addParameter("MaxAccFactor", accelerationFactors);

	}

	@Override
	public void setContinueParameters() {
		
		// When the id is 0, the targets set by configure stay unchanged.
		if(getTargetID() != 0){
		
			final double []currentaxisDestination = getLastDestinationJoints();
			
			for (int axIdx = 0; axIdx < currentaxisDestination.length; axIdx++) {
			
				final String aParameter = "TargetAx " + (axIdx + 1);
				// Each "TargetAx n" is removed only if it exists, while "TargetId" is removed
				// without a check because configure adds it.
				if (getParameterList().hasParameter(aParameter)) {
					getParameterList().removeParameter(aParameter);
				}
				addParameter(aParameter, currentaxisDestination[axIdx]);
			}

			final int currentTargetID = getTargetID();
			getParameterList().removeParameter(PARAM_NAME_TARGET_ID);
			addParameter(PARAM_NAME_TARGET_ID, currentTargetID); // remove and
			// add is needed to set param
		}
	}

	

	@Override
	public Event checkModuleEvent(final Message message) {
		// Parameter 0 is the instance name; events for other module instances are ignored.
		final String instanceName = message.getParamString(0);
		if (getInstanceName().equals(instanceName)) {
			final String event = message.getParamString(1);
			if ("OTG_EVENT".equals(event)) {
				return Event.NO_EVENT;
			} else if ("OTG_ERROR".equals(event)){
				// The error is logged and passed to the error handler, but the method still
				// returns NO_EVENT.
				final String errorType = message.getParamString("ErrorType");
				LOG.error("OTG Error occured " + errorType);
				getErrorHandler().setErrorMessage(
				" interpolation error: " + errorType);
			}
		}
		return Event.NO_EVENT;
	}

	private final static Double MAX_AX_VELOCITY_FACTOR =  2.303834612632515;
	/**
	 * Starts as MAX_AX_VELOCITY_FACTOR and is returned as-is by getMaxAxVelocityInRadPerSec.
	 */
	private Double _maxAxVelocityAsSerialized = MAX_AX_VELOCITY_FACTOR;

	public Double getMaxAxVelocityInRadPerSec() {
		return _maxAxVelocityAsSerialized;
	}
	
	/**
	 * The mapper registers this output so the OTG state is returned to the data source.
	 */
	public OutPort getOtgState() {
		return _otgState;
	}
}
