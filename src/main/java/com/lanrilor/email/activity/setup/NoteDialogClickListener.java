/*
 * Confirm button of the setup note dialog. When the host is AccountSetupBasics, the host is told
 * through onNoteDialogConfirmed; any other host skips that step. The dialog is dismissed in both
 * cases.
 */
package com.lanrilor.email.activity.setup;

import android.app.Activity;
import android.content.DialogInterface;

class NoteDialogClickListener implements DialogInterface.OnClickListener {
    final AccountSetupBasics.NoteDialogFragment dialogFragment;

    NoteDialogClickListener(AccountSetupBasics.NoteDialogFragment dialog) {
        this.dialogFragment = dialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // getActivity may be null once the fragment is detached; instanceof is then false, so only
        // dismiss runs.
        Activity activity = this.dialogFragment.getActivity();
        if (activity instanceof AccountSetupBasics) {
            AccountSetupBasics parent = (AccountSetupBasics) activity;
            parent.onNoteDialogConfirmed();
        }
        this.dialogFragment.dismiss();
    }
}
