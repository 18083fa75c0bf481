/*
 * Contract that the month views use to reach the picker: selection callbacks, listener
 * registration, the current selection, year bounds, first weekday and vibration.
 */
package com.lanrilor.datetimepicker.date;

public interface DatePickerController {

    void onYearSelected(int year);

    void onDayOfMonthSelected(int year, int month, int day);

    void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener);

    SimpleMonthAdapter.CalendarDay getSelectedDay();

    int getMinYear();

    int getMaxYear();

    int getFirstDayOfWeek();

    void tryVibrate();
}
