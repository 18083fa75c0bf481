package com.lanrilor.email.utility;

import android.text.format.Time;

public class TimeUtil {


    /**
     * Minutes since local midnight, from 0 to 1439. For example, 14:30 gives 870.
     */
    public static int getMinutesOfDay(long timeInMillis){
        Time t = new Time();
        t.set(timeInMillis);

        return t.hour * 60 + t.minute;
    }

    /**
     * Check if the current time(time) lies between start and end time. User
     * has defined start and end times based on hours and minutes only.
     * @param current time to be checked
     * @param start start time of the time range
     * @param end end time of the time range
     * @return true when current time lies in the range of start and end time
     */
    public static boolean isTimeInRange(int current, int start, int end) {

        boolean inRange = true;
        if (current < start) {
            if (current > end || start < end)
                inRange = false;
        } else {
            if (start <= end && current >= end)
                inRange = false;
        }

        return inRange;
    }

}
