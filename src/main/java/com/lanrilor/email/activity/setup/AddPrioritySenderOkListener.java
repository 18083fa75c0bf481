/*
 * Handles the OK button of the add-priority-sender dialog. It reads the typed text, hands it to
 * addPrioritySender and then cancels the alert dialog to close it.
 */
package com.lanrilor.email.activity.setup;

import android.view.View;

class AddPrioritySenderOkListener implements View.OnClickListener {
    final AddPrioritySenderDialog dialog;

    AddPrioritySenderOkListener(AddPrioritySenderDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        String prioritySenderText = AddPrioritySenderDialog.getInputText(this.dialog.senderInput);
        this.dialog.addPrioritySender(prioritySenderText);
        this.dialog.alertDialog.cancel();
    }
}
