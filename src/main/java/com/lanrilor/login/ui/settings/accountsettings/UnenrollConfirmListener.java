/*
 * Handles the confirm button of the unenroll dialog. It dismisses the dialog first, then has the
 * fragment's controller show progress and run the unenroll chain.
 */
package com.lanrilor.login.ui.settings.accountsettings;

import android.content.DialogInterface;

class UnenrollConfirmListener implements DialogInterface.OnClickListener
{
    final AccountSettingDetailsFragment fragment;

    UnenrollConfirmListener(AccountSettingDetailsFragment accountSettingDetailsFragment)
    {
        this.fragment = accountSettingDetailsFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
        fragment.controller.unenrollAccount();
    }
}
