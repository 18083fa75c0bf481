package com.lanrilor.util;

import java.util.Date;

/**
 * Class for holding utility date functions.
 */
public class TimeUtility
{
    public static final Date farFutureDate = new Date(253402214400000L);
    public static final Date epochDate = new Date(0L);

    /**
     * Converts from Minutes to Milliseconds
     * @param minutes Minutes to convert
     * @return milliseconds
     */
    public static long minutesToMillis(long minutes)
    {
        // Example: 5 minutes gives 5 * 60 * 1000 = 300000 ms. Very large inputs overflow silently.
        return minutes * 60 * 1000;
    }

    /**
     * Converts from Days to Milliseconds
     * @param days Days to convert
     * @return milliseconds
     */
    public static long daysToMillis(long days)
    {
        // Example: 1 day gives 1440 minutes, which is 86400000 ms.
        return minutesToMillis(days * 24 * 60);
    }

}
