/*
 * Captures a moment as UTC calendar fields, using the current time when no Date is given, and
 * formats those fields as US-style or sortable text.
 */
package com.lanrilor.core;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class LanriLorDate implements Serializable {
    private short year;
    private short month;
    private short day;
    private short hour;
    private short minute;
    private short second;
    private short millisecond;

    public LanriLorDate() {
        this(new Date());
    }

    public LanriLorDate(Date date) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(date);
        this.year = (short) cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so both formatters add 1: a stored month of 0 prints as
        // 01.
        this.month = (short) cal.get(Calendar.MONTH);
        this.day = (short) cal.get(Calendar.DAY_OF_MONTH);
        this.hour = (short) cal.get(Calendar.HOUR_OF_DAY);
        this.minute = (short) cal.get(Calendar.MINUTE);
        this.second = (short) cal.get(Calendar.SECOND);
        this.millisecond = (short) cal.get(Calendar.MILLISECOND);
    }

    public String toUsDateTimeString() {
        // The ENGLISH locale keeps ASCII digits; the year is not padded, and month and day come
        // first, as in 01/09/... for month 0 and day 9.
        return String.format(Locale.ENGLISH,"%02d/%02d/%d %02d:%02d:%02d", (month + 1), day, year, hour, minute, second);
    }

    @Override
    public String toString() {
        // Uses the default locale, unlike toUsDateTimeString, so digit characters can vary; the
        // millisecond is padded to three digits, so 7 prints as 007.
        return String.format("%d-%02d-%02d:%02d:%02d:%02d:%03d", year, (month + 1), day, hour, minute, second, millisecond);
    }
}
