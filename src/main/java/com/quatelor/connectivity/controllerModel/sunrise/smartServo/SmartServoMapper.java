/*
 * Maps SmartServo motions onto the controller. map builds a SmartServoDataSource initialised with
 * the motion's destination and passes it to generateServoMotion. configureInterpolator builds the
 * fine interpolator: it adds a SmartServoOTGModule to the SPR, configures it, inserts a Cartesian
 * velocity limiter and wires the OTG to the device command, observer and optional
 * velocity/acceleration estimator. It then registers the OTG outputs as return values on the data
 * source.
 */
package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

import com.quatelor.common.params.ParameterSet;
import com.quatelor.connectivity.motionModel.smartServo.IServoMotion;
import com.quatelor.connectivity.motionModel.smartServo.SmartServo;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingResult;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SplineMotionMappingHelper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.VelAccEstimatorModule;
import com.quatelor.roboticsAPI.deviceModel.Robot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartServoMapper extends ServoMapper {
	private static final Logger LOG = LoggerFactory
			.getLogger(ServoMapper.class);

	/**
	 * Maps a SmartServo motion: creates and initializes its data source and
	 * generates the servo motion.
	 * 
	 * @param info
	 *            the physical mapping info object
	 */
	@Override
	protected void map(SunriseMappingToken info) {

		// The cast depends on the token holding a SmartServo, the only type listed in
		// getMappingTypes.
		final SmartServo motion = ((SmartServo) info.getObjectToMap());

		final ServoDataSource theDataSource = new SmartServoDataSource();
		// Initialising here creates the data source's velocity-planning flag before it is used in
		// any goal update.
		theDataSource.initialize(motion.getDestination());

		generateServoMotion(info, motion, theDataSource);

	}

	public Collection<Class<?>> getMappingTypes() {
		final List<Class<?>> types = new ArrayList<Class<?>>();
		types.add(SmartServo.class);
		return types;
	}

	@Override
	protected Module configureInterpolator(Robot robot, IServoMotion motion,
			ServoDataSource theDataSource, ParameterSet currentParams,
			SunriseMappingToken info, SPR spr,
			DeviceMappingResult deviceResult) {

		LOG.info("Using JointOTG as FineInterpolator");

		final SmartServoOTGModule otg = new SmartServoOTGModule();
		spr.addModule(otg);
		// configure receives the same SPR and registers its stop conditions on it.
		otg.configure(spr, robot, currentParams, (SmartServo) motion);

		final ApplicationStateModule appStateModule = SplineMotionMappingHelper
				.getApplicationStateModule(robot.getController());
		SplineMotionMappingHelper.addCartVelLimiter(robot, spr, otg,
				appStateModule);

		// The OTG joint command output drives the device's command input.
		spr.addAssignment(deviceResult.getCommandInPort(), otg.getAxCmdOut());

		final VelAccEstimatorModule velAccEstModule = spr
				.getModule(VelAccEstimatorModule.class);
		// The estimator is optional; without it the OTG speed and acceleration outputs are not
		// assigned here.
		if (velAccEstModule != null) {
			spr.addAssignment(velAccEstModule.getVelocityIn(),
					otg.getAxisQSpeedCmdOut());
			spr.addAssignment(velAccEstModule.getAccelerationIn(),
					otg.getAxisQAccCmdOut());
		}

		// The observer's measured and commanded joint positions feed the OTG's "axisQMsr" and
		// "axisQCmdT1m" inputs.
		spr.addAssignment(otg.getMeasuredJointPositionInPort(), deviceResult
				.getObserver().getMeasuredJointOutport());

		spr.addAssignment(otg.getCommandedJointPositionInPort(), deviceResult
				.getObserver().getCommandedJointOutport());

		// register return values. Is needed to be able access the current
		// values in
		// ServoDataSource
		spr.registerForReturnValues(otg.getAxCmdOut(),
				theDataSource.getAxisQCmdOnControllerIntern());

		// OTG state and remaining time are also sent back to the data source.
		spr.registerForReturnValues(otg.getOtgState(),
				theDataSource.requestOtgStateForMapping());

		spr.registerForReturnValues(otg.getRemainingTime(),
				theDataSource.requestRemainingTimeForMapping());

		activateTraceForOTG(currentParams, otg);

		return otg;
	}
}
