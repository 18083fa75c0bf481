/*
 * Handles an unenroll tap by asking the fragment to show its confirmation dialog. The unenroll
 * itself starts only after the user confirms there.
 */
package com.lanrilor.login.ui.settings.accountsettings;

import android.view.View;

class UnenrollClickListener implements View.OnClickListener
{
    final AccountSettingDetailsFragment fragment;

    UnenrollClickListener(AccountSettingDetailsFragment accountSettingDetailsFragment)
    {
        this.fragment = accountSettingDetailsFragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.showUnenrollConfirmation();
    }
}
