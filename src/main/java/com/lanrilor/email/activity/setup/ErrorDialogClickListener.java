/*
 * Button handler for the check-settings error dialog. It dismisses the dialog first and then lets
 * the fragment react through onErrorDialogButtonClicked. The same reaction runs for any button,
 * since which is never read.
 */
package com.lanrilor.email.activity.setup;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final AccountCheckSettingsFragment.ErrorDialog dialog;
    final AccountCheckSettingsFragment fragment;

    ErrorDialogClickListener(AccountCheckSettingsFragment.ErrorDialog dialog, AccountCheckSettingsFragment fragment) {
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
        this.fragment.onErrorDialogButtonClicked();
    }
}
