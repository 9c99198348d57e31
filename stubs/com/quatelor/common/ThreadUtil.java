// Part of the host stand-in (host robotics API): sleeping without checked exceptions.
package com.quatelor.common;

public final class ThreadUtil {

    private ThreadUtil() {
    }

    public static void milliSleep(final long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
