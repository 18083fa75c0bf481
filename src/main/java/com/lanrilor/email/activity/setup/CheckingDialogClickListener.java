/*
 * Dismisses the checking dialog, then calls the owning fragment's onCheckingDialogCancel. The
 * button index is ignored, so any button wired to this listener cancels the check.
 */
package com.lanrilor.email.activity.setup;

import android.content.DialogInterface;

class CheckingDialogClickListener implements DialogInterface.OnClickListener {

    final AccountCheckSettingsFragment.CheckingDialog dialog;
    final AccountCheckSettingsFragment fragment;

    CheckingDialogClickListener(AccountCheckSettingsFragment.CheckingDialog dialog, AccountCheckSettingsFragment fragment) {
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
        fragment.onCheckingDialogCancel();
    }
}
