/*
 * Makes a button act as a time picker: clicking it opens a TimePickerDialog, and the chosen hour
 * and minute become the selected Calendar, shown as the button's text. The dialog starts at the
 * time of construction, in 12- or 24-hour form per the device setting. updateDate can also be
 * called directly to preset a value, but only a pick in the dialog notifies the
 * TimeChangeListener.
 */
package com.lanrilor.email.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.TimePicker;

import com.lanrilor.exchange.datetime.DateTimeUtils;

import java.util.Calendar;

public class TimeButtonHelper {
    TimePickerDialog dialog;
    private Button button;
    private TimeSetHandler timeListener;
    private TimeChangeListener listener;
    private Context context;
    /**
     * Null until updateDate runs, either directly or after a pick in the dialog.
     */
    private Calendar selectedDate;

    public TimeButtonHelper(Context aContext, Button aTriggerButton) {
        context = aContext;
        button = aTriggerButton;
        Calendar rCalendar = Calendar.getInstance();
        timeListener = new TimeSetHandler();
        int minute = rCalendar.get(Calendar.MINUTE);
        int hour = rCalendar.get(Calendar.HOUR_OF_DAY);
        // Built once and reused on every click; PickerClickListener reads this package-visible
        // field.
        dialog = new TimePickerDialog(context, timeListener, hour, minute, DateFormat.is24HourFormat(context));
        button.setOnClickListener(new PickerClickListener(this));
    }

    private void setButtonText(String text) {
        button.setText(text);
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public void setListener(TimeChangeListener listener) {
        this.listener = listener;
    }

    public void updateDate(Calendar calendar) {
        selectedDate = calendar;
        setButtonText(new DateTimeUtils().formatTime(context, calendar));
    }

    public void setEnabled(boolean enabled)
    {
        button.setEnabled(enabled);
    }

    private class TimeSetHandler implements TimePickerDialog.OnTimeSetListener {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Starts from the current instant, so the date and seconds come from now and only the
            // hour and minute are replaced.
            Calendar rCalendar = Calendar.getInstance();
            rCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            rCalendar.set(Calendar.MINUTE, minute);
            updateDate(rCalendar);

            // The listener is optional; without one, a pick still updates the button text and
            // selectedDate.
            if (listener != null){
                listener.onSelected(rCalendar);
            }
        }
    }

    public interface TimeChangeListener {
        void onSelected(Calendar calendar);
    }
}
