/*
 * Maps a servo motion onto a new SPR for the current robot. It resolves the combined parameters
 * and control mode, and gets the interpolator from the subclass hook configureInterpolator. It
 * then wires in a Cartesian velocity validator, a stop evaluator and optional tracing, and hands
 * the SPR, robot, interpolator and mode to the ServoDataSource. The data source then receives
 * observer port values as return values, a default goal-reached handler and notifications from the
 * interpolator's error handler. Subclasses supply only the interpolator module, and may switch on
 * OTG tracing through activateTraceForOTG.
 */
package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

import com.quatelor.common.params.IParameterSet;
import com.quatelor.common.params.ParameterSet;
import com.quatelor.connectivity.motionModel.smartServo.IServoMotion;
import com.quatelor.connectivity.motionModel.smartServo.ServoMotion;
import com.quatelor.connectivity.motionModel.smartServo.ServoOnGoalReachedDefault;
import com.quatelor.connectivity.params.smartServo.ServoMotionParameterSet;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SprPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRComponent;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.CommandMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingResult;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SplineMotionMappingHelper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.StopMotionMappingHelper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ForceFunctionGeneratorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.LBRCartVelValidator;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianSineImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base class for {@link ServoMapper} operations.
 */
public abstract class ServoMapper extends CommandMapper {

	private static final Logger LOG = LoggerFactory.getLogger(ServoMapper.class);

	/**
	 * Builds the whole servo SPR in a fixed order. Both validity checks run before any SPR is
	 * created, so an invalid control mode throws before a primitive is added to the token. The
	 * data source is given the SPR and interpolator before return values and the goal-reached
	 * listener are registered on it.
	 */
	protected void generateServoMotion(final SunriseMappingToken info, final IServoMotion motion, final ServoDataSource theDataSource) {
		Robot robot = info.getCurrentDevice();
		motion.setRuntimeByMapper(theDataSource);
		// The motion's own parameters are combined with the token defaults and the robot defaults.
		// If none of them sets a control mode, a new PositionControlMode is used.
		ParameterSet currentParams = ParameterSet.combine( motion.getParams(), new IParameterSet[] { info.getDefaultParams(), robot.getDefaults() });
		IMotionControlMode mode = currentParams.optionalValue( RobotParameterSet.CONTROL_MODE_PARAM, new PositionControlMode());
		checkControlModeValid(mode, robot, motion);
		// Any mode other than position control needs the motion to have been validated for
		// impedance mode beforehand.
		checkMode(motion, mode);

		SPR spr = new SPR("Servoing_" + robot.getName());
		info.addPrimitive(new SprPrimitive(info.getContainer(), spr));
		info.setCurrentSPR(spr);
		info.setTag("NO_DEFAULT_STOP_STRATEGY", new Object());

		DeviceMappingResult deviceResult = startDeviceMapping(info, DeviceMappingType.Joint, mode);
		// The subclass hook is declared to return a Module, but it has to return a
		// ServoInterpolator; any other Module fails here with a ClassCastException.
		ServoInterpolator theInterpolator = (ServoInterpolator) configureInterpolator(robot, motion, theDataSource, currentParams,
				info, spr, deviceResult);
		// Error messages set on this handler, such as those from ServoErrorStateListener, reach
		// the data source as an observer notification.
		theInterpolator.getErrorHandler().addObserver(theDataSource);

		//Add Cartesian Validator
		LBRCartVelValidator theT1Validator = new LBRCartVelValidator();
		spr.addModule(theT1Validator);
		// The validator is fed the operation mode from the global data service, the interpolator's
		// commanded axis positions and actual override, and the device observer.
		spr.addAssignment(theT1Validator.getOperationMode(), spr.getGlobalDataServiceModule().getOperationMode());
		spr.addAssignment(theT1Validator.getAxisQCmd(), theInterpolator.getAxCmdOut());
		spr.addAssignment(theT1Validator, deviceResult.getObserver() );
		spr.addAssignment(theT1Validator.getOverrideCmd(), theInterpolator.getOverrideActOut());

		// Tracing is off unless the motion's parameters enable it. The same flag also decides
		// whether the force generator gets its debug port.
		boolean flagDoTrace = currentParams.optionalValue(ServoMotionParameterSet.TraceParameter.class, Boolean.FALSE);
		ActiveDevice theDevice = deviceResult.getPipe();
		doTrace(flagDoTrace, theDevice);
		theDevice.addParameter("MAINTAINTIMEOUT", 0.5);

		// This adds nothing unless tracing is on and the mode is a
		// CartesianSineImpedanceControlMode.
		addForceGeneratorToSPR(mode, spr, theDataSource, flagDoTrace);

		theDataSource.setTheSpr(spr);
		theDataSource.setTheControl(robot.getController());
		theDataSource.setTheRobot(robot);
		theDataSource.setTheInfo(info);
		theDataSource.setTheInterpolator(theInterpolator);
		theDataSource.setTheInteractionControlMode(mode);

		addReturnValues(theDataSource, spr, deviceResult);
		theDataSource.registerGoalReachedListener();
		theDataSource.setGoalReachedEventHandler(new ServoOnGoalReachedDefault());
		// Falls back to ServoMotion.DEFAULT_MIN_TRAJEC_TIME when no minimum synchronization time
		// is configured.
		double minimumSynchronizationTime = currentParams.optionalValue( ServoMotionParameterSet.MinimumSynchronizationTimeParameter.class, ServoMotion.DEFAULT_MIN_TRAJEC_TIME);
		theDataSource.setMinimumTrajectoryExecutionTime(minimumSynchronizationTime);
		theDataSource.addObserver(new ServoAsyncRequest());

		//add ErrorState Listener.
		ServoErrorStateListener servoStateListener = new ServoErrorStateListener(theInterpolator);
		// The listener is registered with the SPR runtime as an asynchronous listener, so
		// validator messages reach the error handler while the motion runs.
		spr.getRuntime().addAsyncCompoundEventListener(servoStateListener);

		// A Simulink compound feeds the stop evaluator one int input and no bool input; any other
		// interpolator feeds one bool input and no int input.
		int numBoolInput = theInterpolator.isSimulinkCompound() ? 0 : 1;
		int numIntInput = theInterpolator.isSimulinkCompound() ? 1 : 0;
		StopEvaluatorModule stopEvaluatorModule = new StopEvaluatorModule(robot.getJointCount(), true, numBoolInput, numIntInput);
		spr.addModule(stopEvaluatorModule);

		// Connects the application state module's stop request, which lives in another SPR, to the
		// interpolator's StopMotionRequest input.
		spr.addInterSprAssignment(theInterpolator.getStopMotionRequest(), SplineMotionMappingHelper.getApplicationStateModule(robot.getController())
																						.getStopMotionRequestOut() );
		// The Simulink variant of the stop assignments also gets a final true argument that the
		// non-Simulink variant does not take.
		if (theInterpolator.isSimulinkCompound()) {
			StopMotionMappingHelper.addStopEvaluatorAssignmentsForSimulinkCompounds(stopEvaluatorModule, spr,
					robot.getController(), theInterpolator.getAxCmdOut(), theInterpolator.getIpoStopped(),
					robot.getJointCount(), true);
		} else {
			StopMotionMappingHelper.addStopEvaluatorAssignments(stopEvaluatorModule, spr, robot.getController(),
					theInterpolator.getAxCmdOut(), theInterpolator.getIpoStopped(), robot.getJointCount());
		}

		SplineMotionMappingHelper.addFinishNowStopCondition(spr, stopEvaluatorModule, deviceResult);

		// Tracing parameters are added to each module that the SPR holds at this point; nothing is
		// added when the flag is false.
		for (Module module : spr.getModules()) {
			doTrace(flagDoTrace, module);
		}
	}

	/**
	 * Adds the observer ports whose values are returned to the data source.
	 */
	private void addReturnValues(final ServoDataSource theDataSource, final SPR spr,
			final DeviceMappingResult deviceResult) {

		// The observer from the device mapping gets one extra out port for each return value
		// registered below.
		RobotObserver observer = deviceResult.getObserver();

		// Each of the fourteen names becomes a new observer out port. Its values are returned to
		// the data source in the form given by the paired request call.
		addReturnValue("osTimeStamp", theDataSource.requestTimeStampOfDFEReturnForMapping(), spr, observer);
		addReturnValue("axisQMsr", theDataSource.getAxisQMsrOnControllerIntern(), spr, observer);
		addReturnValue("axisQCmdT1m", theDataSource.requestAxisQCmdT1mOnControllerForMapping(), spr, observer);
		addReturnValue("cartPoseFrmCmdT1m", theDataSource.requestCartPoseFrmCmdT1mOnControllerForMapping(), spr, observer);
		addReturnValue("cartPoseFrmMsr", theDataSource.requestCartPoseFrmMsrOnControllerForMapping(), spr, observer);
		addReturnValue("extForceMsr", theDataSource.requestextForceMsrOnControllerForMapping(), spr, observer);
		addReturnValue("Variance", theDataSource.requestVarianceOnControllerForMapping(), spr, observer);
		addReturnValue("cartStatusMsr", theDataSource.requestCartStatusMsrOnControllerForMapping(), spr, observer);
		addReturnValue("cartTurnMsr", theDataSource.requestCartTurnMsrOnControllerForMapping(), spr, observer);
		addReturnValue("cartNullSpaceMsr", theDataSource.requestCartNullSpaceMsrOnControllerForMapping(), spr, observer);
		addReturnValue("cartStatusCmdT1m", theDataSource.requestCartStatusCmdT1mOnControllerForMapping(), spr, observer);
		addReturnValue("cartTurnCmdT1m", theDataSource.requestCartTurnCmdT1mOnControllerForMapping(), spr, observer);
		addReturnValue("cartNullSpaceCmdT1m", theDataSource.requestCartNullSpaceCmdT1mOnControllerForMapping(), spr, observer);
		addReturnValue("axisTauExtMsr", theDataSource.requestaxisTauExtMsrForMapping(), spr, observer);
	}

	/**
	 * Registers the given {@code dataType} for return values and adds a port with
	 * given {@code name}
	 */
	private void addReturnValue(final String name, final Object dataType, final SPR spr, final RobotObserver observer) {
		// The port is added first so that getOutPort can find it under the same name.
		observer.addOutPort(name);
		spr.registerForReturnValues(observer.getOutPort(name), dataType);
	}

	/**
	 * Creates the {@link ServoInterpolator} module to be used in the current
	 * application.
	 *
	 * @return The new instance of a {@link ServoInterpolator} module.
	 */
	protected abstract Module configureInterpolator(final Robot robot, final IServoMotion motion,
			final ServoDataSource theDataSource, final ParameterSet currentParams, final SunriseMappingToken info,
			final SPR spr, final DeviceMappingResult deviceResult);

	/**
	 * The instanceof test also lets subclasses of PositionControlMode through. Any other mode on a
	 * motion not validated for impedance mode throws an IllegalStateException naming that mode.
	 */
	private void checkMode(final IServoMotion motion, final IMotionControlMode mode) {
		if ( !(mode instanceof PositionControlMode) &&
				!motion.isValidatedForImpedanceMode() ) {
			throw new IllegalStateException("Validation of LoadParameters obvioulsy void - call ServoMotion.validateForImpedanceMode() before accessing " + mode);
		}
	}

	/**
	 * With tracing off nothing is added. With it on, the component gets TRACEMAXROWS 10000,
	 * TRACEDECIMATION 1 and WRITEONFINISH 1.
	 */
	private void doTrace(final boolean active, final SPRComponent theCompound) {
		if (active) {
			theCompound.addParameter("TRACEMAXROWS", 10000);
			theCompound.addParameter("TRACEDECIMATION", 1);
			theCompound.addParameter("WRITEONFINISH", 1);
		}
	}

	private void addForceGeneratorToSPR(final IMotionControlMode mode, final SPR spr,
			final ServoDataSource theDataSource, final boolean flagDoTrace) {
		// Only the first ForceFunctionGeneratorModule found in the SPR gets the DBG_params port.
		// If there is none, nothing is added and no warning is logged.
		if (flagDoTrace && mode instanceof CartesianSineImpedanceControlMode) {
			ForceFunctionGeneratorModule forceGenerator=null;
			for (SPRComponent m : spr.getModules()) {
				if (m instanceof ForceFunctionGeneratorModule) {
					forceGenerator = (ForceFunctionGeneratorModule) m;
					break;
				}
			}
			if (forceGenerator != null) {
				forceGenerator.addOutPort("DBG_params");
				spr.registerForReturnValues(forceGenerator.getOutPort("DBG_params"), theDataSource.requestDBGForceParams());
				doTrace(flagDoTrace, forceGenerator);
				LOG.warn("Warning: Using Experimental feature CartesianSineImpedanceControlMode");
			}
		}
	}

	/**
	 * Enables tracing on the OTG module if a number of trace rows is configured.
	 */
	protected void activateTraceForOTG(final ParameterSet currentParams, final Module otg) {
		// A missing or non-positive row count leaves the OTG untouched. For example, 500 rows sets
		// WRITEONFINISH 1, NUMTRACEROWS 500 and DEBUG 1.
		Integer numberOfTraceRows = currentParams.optionalValue(ServoMotionParameterSet.NumberOfTraceRowsParameter.class, 0);
		if (numberOfTraceRows > 0) {
			otg.addParameter("WRITEONFINISH", 1);
			otg.addParameter("NUMTRACEROWS", numberOfTraceRows);
			otg.addParameter("DEBUG", 1);
		}
	}
}
