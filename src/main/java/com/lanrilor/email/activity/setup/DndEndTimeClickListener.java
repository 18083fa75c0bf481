/*
 * Tapping the end-time field opens the dialog's time picker for the end time, keyed by the
 * end-time view id.
 */
package com.lanrilor.email.activity.setup;

import android.view.View;

import com.lanrilor.email.R;

class DndEndTimeClickListener implements View.OnClickListener {
    final DonotDisturbDialogFragment fragment;

    DndEndTimeClickListener(DonotDisturbDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.fragment.showTimePicker(R.id.dnd_end_time);
    }
}
