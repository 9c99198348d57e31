// Part of the host stand-in (robot controller): the running side of an SPR on the controller.
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SPRRuntime {

    private final SPR _spr;
    private final List<ICompoundEventListener> _listeners = new CopyOnWriteArrayList<>();
    private volatile SPRState _state = SPRState.Created;
    private volatile SunriseStopCondition _firedStopCondition;
    private int _id;
    private Runnable _update = () -> { };

    SPRRuntime(final SPR spr) {
        _spr = spr;
    }

    /** Called by the controller that starts the SPR: its id, and what an update does. */
    public void started(final int id, final Runnable update) {
        _id = id;
        _update = update;
    }

    public int getId() {
        return _id;
    }

    public SPRState getState() {
        return _state;
    }

    public void setState(final SPRState state) {
        _state = state;
    }

    /** Copies the current values into the registered return-value holders and checks the stop conditions. */
    public void update() {
        _update.run();
    }

    public void cancel() {
        _state = SPRState.Canceled;
    }

    public boolean isCanceled() {
        return _state == SPRState.Canceled;
    }

    public SunriseStopCondition getFiredStopCondition() {
        return _firedStopCondition;
    }

    /** The SPR ends in Maintaining because that condition holds. */
    public void stopBy(final SunriseStopCondition stopCondition) {
        _firedStopCondition = stopCondition;
        _state = SPRState.Maintaining;
    }

    public void addAsyncCompoundEventListener(final ICompoundEventListener listener) {
        _listeners.add(listener);
    }

    public void removeAsyncCompoundEventListener(final ICompoundEventListener listener) {
        _listeners.remove(listener);
    }

    /** Hands a module's event (instance name, event name, values ...) to the listeners, on this thread. */
    public void fireCompoundEvent(final Message msg) {
        for (ICompoundEventListener listener : _listeners) {
            listener.onCompoundEvent(_spr, msg);
        }
    }
}
