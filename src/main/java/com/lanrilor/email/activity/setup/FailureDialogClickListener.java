/*
 * Button handler of the setup-failure dialog. It finishes the options activity that built the
 * dialog, whichever button triggers it.
 */
package com.lanrilor.email.activity.setup;

import android.content.DialogInterface;

class FailureDialogClickListener implements DialogInterface.OnClickListener {
    final AccountSetupFailureDialogRunnable dialogRunnable;

    FailureDialogClickListener(AccountSetupFailureDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.dialogRunnable.options.finish();
    }
}
