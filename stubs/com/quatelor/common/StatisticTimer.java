// Part of the host stand-in (host robotics API): counts timed steps and their durations.
package com.quatelor.common;

import java.util.Locale;

public class StatisticTimer {

    private long _nCalls;
    private long _sumNanos;
    private long _minNanos = Long.MAX_VALUE;
    private long _maxNanos;

    /** One measured step, from newTimeStep() to end(). */
    public final class OneTimeStep {
        private final long _start = System.nanoTime();

        public void end() {
            add(System.nanoTime() - _start);
        }
    }

    public OneTimeStep newTimeStep() {
        return new OneTimeStep();
    }

    private synchronized void add(final long nanos) {
        _nCalls++;
        _sumNanos += nanos;
        _minNanos = Math.min(_minNanos, nanos);
        _maxNanos = Math.max(_maxNanos, nanos);
    }

    public synchronized long getNCalls() {
        return _nCalls;
    }

    @Override
    public synchronized String toString() {
        if (_nCalls == 0) {
            return "n=0";
        }
        return String.format(Locale.ENGLISH, "n=%d mean=%.3fms min=%.3fms max=%.3fms", _nCalls,
                _sumNanos / 1e6 / _nCalls, _minNanos / 1e6, _maxNanos / 1e6);
    }
}
