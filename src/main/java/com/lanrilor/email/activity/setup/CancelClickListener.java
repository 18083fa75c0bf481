/*
 * Cancel button handler for the add-priority-sender dialog. It only cancels the alert dialog, so
 * nothing typed is saved.
 */
package com.lanrilor.email.activity.setup;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final AddPrioritySenderDialog dialog;

    CancelClickListener(AddPrioritySenderDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.dialog.alertDialog.cancel();
    }
}
