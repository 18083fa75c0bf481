/*
 * Receives the hour and minute chosen in the time picker and stores them in the dialog's start or
 * end time, as chosen by pickerId. It then refreshes the matching text view from that time's
 * millis.
 */
package com.lanrilor.email.activity.setup;

import android.util.Log;

import com.lanrilor.datetimepicker.time.RadialPickerLayout;
import com.lanrilor.datetimepicker.time.TimePickerDialog;
import com.lanrilor.email.R;

import java.util.Calendar;

class DndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final DonotDisturbDialogFragment fragment;
    final int pickerId;

    DndTimeSetListener(DonotDisturbDialogFragment fragment, int pickerId) {
        this.fragment = fragment;
        this.pickerId = pickerId;
    }

    @Override // com.lanrilor.datetimepicker.time.TimePickerDialog.OnTimeSetListener
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        Log.i(DonotDisturbDialogFragment.TAG, "hourOfDay: " + hourOfDay + " minute: " + minute);
        // Calendar.get(5), get(2) and get(1) are day of month, month and year. The stored time
        // therefore carries today's date, the picked hour and minute, and 0 in the first field.
        Calendar cal = Calendar.getInstance();
        if (this.pickerId == R.id.dnd_start_time) {
            this.fragment.startTime.set(0, minute, hourOfDay, cal.get(5), cal.get(2), cal.get(1));
            this.fragment.setTimeText(this.fragment.startTimeView, this.fragment.startTime.toMillis(false));
            return;
        }
        // Any pickerId other than the start id, not only the end id, lands here and updates the
        // end time.
        this.fragment.endTime.set(0, minute, hourOfDay, cal.get(5), cal.get(2), cal.get(1));
        this.fragment.setTimeText(this.fragment.endTimeView, this.fragment.endTime.toMillis(false));
    }
}
