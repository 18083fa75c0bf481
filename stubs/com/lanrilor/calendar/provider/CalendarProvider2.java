// Stand-in for the calendar app's provider (not in this tree): the email app resets its data on a
// wipe; this stand-in holds no data, so there is nothing to reset.
package com.lanrilor.calendar.provider;

public class CalendarProvider2 {

    public static void resetDatabase() {
    }
}
