/*
 * Lets the interpolator claim each asynchronous compound event first, and turns the remaining
 * REALTIMEMESSAGE reports into error text on the interpolator's error handler, which then notifies
 * its observers.
 */
package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ICompoundEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

public class ServoErrorStateListener implements ICompoundEventListener {

	private final ServoInterpolator _interpolatorModule;

	/**
	 * Creates a new {@link ServoErrorStateListener}.
	 * 
	 * @param otgModule
	 *            the Interpolator module which will react on error messages.
	 */
	public ServoErrorStateListener(final ServoInterpolator otgModule) {
		_interpolatorModule = otgModule;
	}

	@Override
	public void onCompoundEvent(final SPR spr, final Message msg) {
		SmartServoOTGModule.Event event = _interpolatorModule.checkModuleEvent(msg);
		// Only messages that the interpolator does not recognise as its own module event are
		// checked as validator errors.
		if (event == SmartServoOTGModule.Event.NO_EVENT) {
			checkForErrorMessagesOfValidators(msg);
		}
	}

	@SuppressWarnings("boxing")
	private void checkForErrorMessagesOfValidators(final Message msg) {
		String instanceName = msg.getParamString(0);
		String event = msg.getParamString(1);
		if ("REALTIMEMESSAGE".equals(event)) {
			String eventType = msg.getParamString(2);
			boolean doOut = true;
			// Event types containing "Warn", "warn" or "close to" are dropped; a null type is
			// still reported, giving "name: null".
			if (eventType != null && (eventType.contains("Warn") || eventType.contains("warn"))) {
				doOut = false;
			}
			if (eventType != null && eventType.contains("close to")) {
				doOut = false;
			}
			if (doOut) {
				_interpolatorModule.getErrorHandler().setErrorMessage(
						instanceName + ": " + eventType);
			}
		}
	}
}
