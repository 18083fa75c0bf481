/*
 * Cancel button of the do-not-disturb dialog. It dismisses the dialog without saving the switch or
 * the times.
 */
package com.lanrilor.email.activity.setup;

import android.view.View;

class DndCancelClickListener implements View.OnClickListener {
    final DonotDisturbDialogFragment fragment;

    DndCancelClickListener(DonotDisturbDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.fragment.dismiss();
    }
}
