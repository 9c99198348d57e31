// Part of the host stand-in (robot controller): pauses and resumes the application's execution and tells the pause listeners.
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SunriseExecutionService {

    /** Told when the execution has paused or resumed. */
    public interface IPauseListener {
        void beforeExecutionFinallyPausedCallback();

        void beforeExecutionFinallyResumedCallback();
    }

    private final List<IPauseListener> _listeners = new CopyOnWriteArrayList<>();

    public void addPauseListener(final IPauseListener listener) {
        _listeners.add(listener);
    }

    public void removePauseListener(final IPauseListener listener) {
        _listeners.remove(listener);
    }

    public void pause() {
        _listeners.forEach(IPauseListener::beforeExecutionFinallyPausedCallback);
    }

    public void resume() {
        _listeners.forEach(IPauseListener::beforeExecutionFinallyResumedCallback);
    }
}
