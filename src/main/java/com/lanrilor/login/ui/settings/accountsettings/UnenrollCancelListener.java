package com.lanrilor.login.ui.settings.accountsettings;

import android.content.DialogInterface;

/**
 * Handles the cancel button of the unenroll confirmation dialog by only dismissing the dialog, so
 * no unenroll starts.
 */
class UnenrollCancelListener implements DialogInterface.OnClickListener {

    final AccountSettingDetailsFragment fragment;

    UnenrollCancelListener(AccountSettingDetailsFragment accountSettingDetailsFragment)
    {
        this.fragment = accountSettingDetailsFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
