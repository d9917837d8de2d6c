// Stand-in for the Hyphenate chat SDK's util.DateUtils (the SDK is not served).
package com.hyphenate.util;

import java.util.Calendar;

/**
 * Day spans in local time: from midnight to the next midnight.
 */
public class DateUtils {

    public static TimeInfo getTodayStartAndEndTime() {
        return dayOffset(0);
    }

    public static TimeInfo getYesterdayStartAndEndTime() {
        return dayOffset(-1);
    }

    private static TimeInfo dayOffset(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        long start = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 1);
        return new TimeInfo(start, c.getTimeInMillis());
    }
}
