/*
 * Tracks goal-reached events from the SPR's interpolator module. onCompoundEvent keeps only
 * OTG_GOAL_REACHED messages from that module, records the reported target id, and forwards the
 * state, axis positions, timestamp and id to the configured listener. isGoalReached then compares
 * the recorded id with the one set through setGoalReachedTargetId.
 */
package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

import com.quatelor.connectivity.motionModel.smartServo.IServoOnGoalReachedEvent;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ICompoundEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of the {@link ICompoundEventListener} for reaching a
 * goal.
 */
class ServoOnGoalReachedBase implements ICompoundEventListener {

	private static final Logger LOG = LoggerFactory.getLogger(ServoOnGoalReachedBase.class);
	private IServoOnGoalReachedEvent _eventListener;
	// flag that indicates whether the goal has been reached
	private boolean _goalReached = false;

	private boolean _goalReachedListenerCalled = false;

	private int _goalReachedListenerTargetId = 0;
	private int _targetId;

	@Override
	public void onCompoundEvent(final SPR spr, final Message msg) {
		// The flag is cleared on every incoming event, so a goal counts as reached only until the
		// next message arrives, whatever that message is.
		_goalReachedListenerCalled = false;
		final String instanceName = msg.getParamString(0);

		Module theInterpolator = spr.getModule(ServoInterpolator.class);
		if (theInterpolator != null) {
			final String moduleInstanceName = theInterpolator.getInstanceName();
			// ignore events that do not come from the interpolator module
			if (!moduleInstanceName.equals(instanceName)) {
				return;
			}
			final String event = msg.getParamString(1);
			if ("OTG_EVENT".equals(event)) {
				final String eventType = msg.getParamString("MsgType");
				final String state = msg.getParamString("State");
				final double[] currentAxisPos = msg.getParamDoubleArray("axisQCur");
				final int[] timestamp = msg.getParamIntArray("osTimeStamp");

				if ("OTG_GOAL_REACHED".equals(eventType)) {
					final int targetId = msg.getParamInt("TargetId");
					_goalReachedListenerCalled = true;
					_goalReachedListenerTargetId = targetId;
					// The listener has to be set before a goal event arrives, or this call throws
					// a NullPointerException.
					_eventListener.onGoalReachedEvent(state, currentAxisPos, timestamp, targetId);
				}
			}
		} else {
			// Without an interpolator module in the SPR, every message is logged as unknown.
			LOG.error("Unknown Message {}", msg);
		}
	}

	/**
	 * Set the Event Listener
	 *
	 * @param listener
	 *            the listener to be notified when the goal is reached
	 */
	public void setServoOnGoalReachedEvent(final IServoOnGoalReachedEvent listener) {
		_eventListener = listener;
	}

	/**
	 * @return Get the Event Listener
	 */
	public IServoOnGoalReachedEvent getServoOnGoalReachedEvent() {
		return _eventListener;
	}

	public boolean isGoalReached() {
		_goalReached = false;
		// Target id 0 accepts any goal event since the last message. Otherwise the ids must match;
		// for example, target 3 with a reported 5 gives false.
		if (getTargetId() == 0 && _goalReachedListenerCalled) {
			_goalReached = true;
		} else if (_goalReachedListenerCalled && getTargetId() == _goalReachedListenerTargetId) {
			_goalReached = true;
		}

		return _goalReached;
	}

	private int getTargetId() {
		return _targetId;
	}

	public void setGoalReachedTargetId(final int targetId) {
		this._targetId = targetId;

	}

}
