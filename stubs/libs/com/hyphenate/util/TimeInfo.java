// Stand-in for the Hyphenate chat SDK's util.TimeInfo (the SDK is not served).
package com.hyphenate.util;

/**
 * A time span in epoch milliseconds.
 */
public class TimeInfo {
    private final long startTime;
    private final long endTime;

    public TimeInfo(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
