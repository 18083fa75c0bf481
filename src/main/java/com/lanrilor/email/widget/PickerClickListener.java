/*
 * Opens the owning helper's time picker dialog whenever the attached view is clicked.
 */
package com.lanrilor.email.widget;

import android.view.View;

class PickerClickListener implements View.OnClickListener
{
    final TimeButtonHelper owner;

    PickerClickListener(TimeButtonHelper owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.show();
    }}
