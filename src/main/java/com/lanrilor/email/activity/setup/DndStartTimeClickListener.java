/*
 * Tapping the start-time field opens the time picker; the start-time view id tells the picker
 * which time to set.
 */
package com.lanrilor.email.activity.setup;

import android.view.View;

import com.lanrilor.email.R;

class DndStartTimeClickListener implements View.OnClickListener {
    final DonotDisturbDialogFragment fragment;

    DndStartTimeClickListener(DonotDisturbDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.fragment.showTimePicker(R.id.dnd_start_time);
    }
}
