/*
 * Keeps the joint goal and speed for a SmartServo real-time loop and sends each new goal to the
 * fine interpolator on the controller. Cartesian goals are turned into joints by inverse
 * kinematics and then take the joint path. That path optionally waits for the pause state, checks
 * that the SPR is ready, resets goal-reached for a new target id, then builds a SetParameter
 * request, sends it, updates the runtime, awaits the reply and stores its timestamp. initialize
 * must run before any setDestination, since it creates the velocity-planning flag read while
 * building each request.
 */
package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

import com.quatelor.common.StatisticTimer;
import com.quatelor.common.TimeStamp;
import com.quatelor.connectivity.motionModel.smartServo.ISmartServoRuntime;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.TreeUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controls performance, target-updates and state of the real-time loop.
 */
public class SmartServoDataSource extends ServoDataSource implements
		ISmartServoRuntime {

	/** Information output. */
	private static final Logger LOG = LoggerFactory
			.getLogger(SmartServoDataSource.class);

	/** current speed used in the real-time. */
	private JointPosition _currentCommandSpeed;

	/** non realtime variable used for SetDestinations. */
	private SerializableInteger _deactivateVelocityPlanning;

	/** non realtime variable used for SetDestinations. */
	private boolean _waitDuringSetDestination = true;

	/**
	 * Sent as "TargetId" with every goal; it is incremented at the start of each joint
	 * setDestination call, also for calls that later return -1 or throw.
	 */
	private int _targetID = 0;

	private static final String PARAM_NAME_TARGET_ID = "TargetId";

	@Override
	public void initialize(JointPosition initialGoalPosition) {
		super.initialize(initialGoalPosition);

		// Velocity planning starts deactivated (value 1) until activateVelocityPlanning(true) sets
		// it to 0.
		_currentCommandSpeed = null;
		_deactivateVelocityPlanning = new SerializableInteger();
		_deactivateVelocityPlanning.setValue(1);
	}

	@Override
	public long setDestination(final JointPosition currentDestination) {
		// A null speed means no "axisQSpeedCmd" pair is added to the request.
		return setDestination(currentDestination, null);
	}

	@Override
	public long setDestination(final JointPosition currentDestination,
			final JointPosition newSpeed) {
		_targetID++;

		if (currentDestination == null) {
			throw new IllegalArgumentException("currentDestination is null");
		}

		if (_waitDuringSetDestination) {
			waitForPauseState();
		}

		// Returns -1 without storing the goal, so callers must check for this value.
		if (!isSPRready()) {
			LOG.info("SPR isn\u00b4t ready");
			return -1;
		}

		// Goal-reached is reset under the new id, so a later goal-reached report refers to this
		// target.
		resetGoalReached(_targetID);

		StatisticTimer.OneTimeStep aStep = getTimingSetNewRealtimePosition()
				.newTimeStep();

		setCurrentDestination(currentDestination);
		_currentCommandSpeed = newSpeed;

		updateGoalOnRealtimeTarget(currentDestination, newSpeed);

		aStep.end();

		// Holds the timestamp stored from the reply; if the update returned early because the
		// runtime was already in Maintaining or later, this is the earlier stored value.
		return getTimeStampOfSetRealtimeDestination();
	}

	@Override
	public long setDestination(final AbstractFrame newGoal) {
		// The common root of the goal and the robot root becomes the reference frame for inverse
		// kinematics, and the default motion frame becomes the motion center.
		final AbstractFrame common = TreeUtilities.findCommonRoot(newGoal,
				getTheRobot().getRootFrame(), true);

		return setDestination(newGoal, getTheInfo().getDefaultMotionFrame(),
				common);
	}

	private Integer getDeactivateVelocityPlanning() {
		return _deactivateVelocityPlanning.getValue();
	}

	private void updateGoalOnRealtimeTarget(final JointPosition targetPose,
			final JointPosition targetSpeed) {

		final SPR spr = getTheSpr();

		// From Maintaining onward the goal is neither stored on the interpolator nor sent.
		if (spr.getRuntime().getState()
				.isEqualOrAfter(SPRState.Maintaining)) {
			LOG.info("no longer updated");
			return;
		}

		// The OTG module's setContinueParameters reads this back through getLastDestinationJoints
		// to rebuild its "TargetAx n" parameters.
		getTheInterpolator()
				.setLastDestinationJoints(targetPose.get());

		// Arguments after the method name are name/value pairs; "axisQCmd" comes first and the
		// optional pairs below are appended after it.
		final SSR anSSR = SSRFactory.createCompoundRequest(spr.getRuntime()
				.getId(), getTheInterpolator().getInstanceName(),
				"SetParameter",
				new Object[] { "axisQCmd", targetPose.get() });

		// A zero or negative time sends nothing, so the controller keeps the
		// MinimumSynchronizationTime set at mapping.
		if (getMinimumTrajectoryExecutionTime() > 0.0) {
			anSSR.addParam("MinimumSynchronizationTime");
			anSSR.addParam(this.getMinimumTrajectoryExecutionTime());
		}

		if (targetSpeed != null) {
			anSSR.addParam("axisQSpeedCmd");
			anSSR.addParam(targetSpeed.get());
		}

		anSSR.addParam(PARAM_NAME_TARGET_ID);
		anSSR.addParam(_targetID);

		anSSR.addParam("deactivateVelocityControl");
		anSSR.addParam(getDeactivateVelocityPlanning().intValue());

		StatisticTimer.OneTimeStep aStep = getTimingSetNewRealtimePositionSend()
				.newTimeStep();

		final SunriseController srController = (SunriseController) getTheControl();
		srController.sendAsynchronousSSR(anSSR);

		aStep.end();
		// The send timer covers only the asynchronous send; the receive-wait and update timers
		// both span the runtime update and the await.
		aStep = getTimingSetNewRealtimePositionWaitForRecv().newTimeStep();
		StatisticTimer.OneTimeStep bStep = getTimingUpdateRealtimeSystem()
				.newTimeStep();

		getTheSpr().getRuntime().update();

		anSSR.await();

		try {
			// The first int array of the reply is converted to milliseconds; if this fails, the
			// error is logged and the previous timestamp stays.
			setTimeStamp(TimeStamp.toMillis(anSSR.getResponseMessage()
					.getParamIntArray(0)));
		} catch (Exception e) {
			LOG.error("Unexpected Message in Return %s  "
					+ anSSR.getResponseMessage(), e);
		}

		aStep.end();
		bStep.end();

	}

	private long setDestination(final AbstractFrame newGoal,
			final AbstractFrame motionCenter, final AbstractFrame reference) {

		final StatisticTimer.OneTimeStep aStep = getTimingInverseKinematics()
				.newTimeStep();

		final JointPosition solution = new JointPosition(getPoseHelper()
				.getJointsForDestination(reference, motionCenter, newGoal));

		// The inverse kinematics timer ends after this call, so it also covers the wait, send and
		// reply of the joint path.
		final long retVal = setDestination(solution);

		aStep.end();

		return retVal;
	}

	@Override
	public String toString() {
		final StringBuilder theString = new StringBuilder();
		theString.append(super.toString());

		if (_currentCommandSpeed != null) {
			theString.append("\ncurrentCommandSpeed  ");
			theString.append(_currentCommandSpeed.toString());
			theString.append(" speedAutoMode ");
		}

		return theString.toString();
	}

	@Override
	public void activateVelocityPlanning(final boolean activateVelocityPlanning) {
		if (activateVelocityPlanning) {
			// The stored flag is inverted: activating planning sends 0 and deactivating sends 1.
			_deactivateVelocityPlanning.setValue(0);
		} else {
			_deactivateVelocityPlanning.setValue(1);
		}
	}

	@Override
	public void activatewaitForPauseDuringSetDestination(final boolean active) {
		if (active) {
			_waitDuringSetDestination = true;
		} else {
			_waitDuringSetDestination = false;
		}
	}

}
