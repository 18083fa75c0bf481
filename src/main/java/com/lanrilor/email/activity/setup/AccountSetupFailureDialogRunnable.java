/*
 * Shows the setup-failure alert, with a resource message filled in from messageArgs. Its one
 * button, via FailureDialogClickListener, closes the options activity.
 */
package com.lanrilor.email.activity.setup;

import android.app.AlertDialog;

import com.lanrilor.email.R;

class AccountSetupFailureDialogRunnable implements Runnable {
    final int messageId;
    final Object[] messageArgs;
    final AccountSetupOptions options;

    AccountSetupFailureDialogRunnable(AccountSetupOptions options, int messageId, Object[] messageArgs) {
        this.options = options;
        this.messageId = messageId;
        this.messageArgs = messageArgs;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The dialog is cancelable, so the back key dismisses it without finishing the activity.
        new AlertDialog.Builder(this.options).setIconAttribute(16843605).setTitle(this.options.getString(R.string.account_setup_failed_dlg_title)).setMessage(this.options.getString(this.messageId, this.messageArgs)).setCancelable(true).setPositiveButton(this.options.getString(R.string.account_setup_failed_dlg_edit_details_action), new FailureDialogClickListener(this)).show();
    }
}
