package com.quatelor.connectivity.controllerModel.sunrise.smartServo;

import java.util.Observable;

/**
 * Notifies registered observers when a servoing error is reported.
 */
public class ServoingErrorHandler extends Observable {

	private String _errorText;

	public void setErrorMessage(final String errorText) {
		_errorText = errorText;
		// Without setChanged, notifyObservers does nothing. Observers are notified on every call,
		// even when the text is unchanged.
		setChanged();
		notifyObservers();
	}

	public String getErrorMessage() {
		return _errorText;
	}
}
