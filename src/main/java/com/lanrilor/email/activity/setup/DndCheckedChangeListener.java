/*
 * Keeps the do-not-disturb start and end time fields in step with the enable switch. When checked,
 * both fields are enabled and given one platform color. When unchecked, both are disabled and
 * greyed with the disabled text color.
 */
package com.lanrilor.email.activity.setup;

import android.widget.CompoundButton;

import com.lanrilor.email.R;

class DndCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final DonotDisturbDialogFragment fragment;

    DndCheckedChangeListener(DonotDisturbDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.fragment.startTimeView.setEnabled(true);
            this.fragment.endTimeView.setEnabled(true);
            this.fragment.startTimeView.setTextColor(this.fragment.getResources().getColor(17170444));
            this.fragment.endTimeView.setTextColor(this.fragment.getResources().getColor(17170444));
            // Returning here keeps the disabled styling below from overriding the enabled state.
            return;
        }
        this.fragment.startTimeView.setEnabled(false);
        this.fragment.endTimeView.setEnabled(false);
        this.fragment.startTimeView.setTextColor(this.fragment.getResources().getColor(R.color.text_disabled_color));
        this.fragment.endTimeView.setTextColor(this.fragment.getResources().getColor(R.color.text_disabled_color));
    }
}
