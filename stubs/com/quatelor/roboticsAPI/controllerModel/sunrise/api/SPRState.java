// Part of the host stand-in (robot controller): the states of an SPR, in their order.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public enum SPRState {
    Created, PreparationFinished, Tuning, Active, Maintaining, Finished, Canceled;

    public boolean isEqualOrAfter(final SPRState other) {
        return compareTo(other) >= 0;
    }

    public boolean isEqualOrBefore(final SPRState other) {
        return compareTo(other) <= 0;
    }

    public boolean isFinalState() {
        return this == Finished || this == Canceled;
    }

    public boolean isFinished() {
        return this == Finished;
    }
}
