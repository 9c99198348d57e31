package com.quatelor.connectivity.motionModel.smartServo;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Internal class for default goalReach handling.
 * <p>
 * {@link IServoOnGoalReachedEvent#onGoalReachedEvent} values are loged in trace mode.
 *
 */
public final class ServoOnGoalReachedDefault implements IServoOnGoalReachedEvent {

    private static final Logger LOG = LoggerFactory.getLogger(ServoOnGoalReachedDefault.class);

    /**
     * local counter to inform about reached destination
     */
    private int _goalReachedCounter = 0;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGoalReachedEvent(final String state, final double[] currentAxisPos,
            final int[] osTimestamp, final int targetId) {

        // Counts every event, whether or not trace logging is enabled, so the counter does not
        // depend on the log level.
        _goalReachedCounter++;
        // The guard avoids building the Arrays.toString message when trace is off.
        if (LOG.isTraceEnabled()) {
            LOG.trace("goal" + Arrays.toString(currentAxisPos) + " reached at " + Arrays.toString(osTimestamp) + "state " + state
                    + " count up:" + _goalReachedCounter);
        }
    }

    /**
     * get the internal goal reach counter
     * @return counter value
     */
    public int getGoalReachedCounter() {
        return _goalReachedCounter;
    }

    /**
     * reset the internal counter.
     */
    public void resetGoalReachedCounter() {
        this._goalReachedCounter = 0;
    }
}
