// Part of the host stand-in (robot controller): a condition "<port full name> <op> <number>" that ends an SPR.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class SunriseStopCondition {

    private final String _condition;
    private String _errorMessage;

    SunriseStopCondition(final String condition) {
        _condition = condition;
    }

    public String getCondition() {
        return _condition;
    }

    /** When it fires, the controller is left in error with this message. */
    public SunriseStopCondition markAsErrorStopCondition(final String errorMessage) {
        _errorMessage = errorMessage;
        return this;
    }

    /** @return the error message, null for a plain stop condition */
    public String getErrorMessage() {
        return _errorMessage;
    }

    @Override
    public String toString() {
        return _condition + (_errorMessage == null ? "" : " (" + _errorMessage + ")");
    }
}
