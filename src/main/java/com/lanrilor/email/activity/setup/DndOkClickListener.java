/*
 * OK button of the do-not-disturb dialog. It always saves the enabled state. When enabled, it also
 * saves both times and reports a summary built from the shown start and end texts; otherwise it
 * reports a plain summary. It then dismisses the dialog.
 */
package com.lanrilor.email.activity.setup;

import android.view.View;

import com.lanrilor.email.R;

class DndOkClickListener implements View.OnClickListener {
    final DonotDisturbDialogFragment fragment;

    DndOkClickListener(DonotDisturbDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.fragment.saveDndEnabled();
        if (this.fragment.dndEnabledSwitch.isChecked()) {
            this.fragment.saveDndTimes();
            this.fragment.summaryCallback.onSummaryChanged(String.format(this.fragment.getResources().getString(R.string.donot_disturb_time_summary), this.fragment.startTimeView.getText(), this.fragment.endTimeView.getText()));
        } else {
            this.fragment.summaryCallback.onSummaryChanged(this.fragment.getResources().getString(R.string.donot_disturb_summary));
        }
        this.fragment.dismiss();
    }
}
