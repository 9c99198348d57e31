// Part of the host stand-in (host robotics API): a controller time stamp {seconds, nanoseconds}.
package com.quatelor.common;

public class TimeStamp {

    private final int[] _value;

    public TimeStamp(final int[] value) {
        _value = value.clone();
    }

    public static long toMillis(final int[] timeStamp) {
        return timeStamp[0] * 1000L + timeStamp[1] / 1_000_000;
    }

    public long toMillis() {
        return toMillis(_value);
    }

    @Override
    public String toString() {
        return toMillis() + " ms";
    }
}
