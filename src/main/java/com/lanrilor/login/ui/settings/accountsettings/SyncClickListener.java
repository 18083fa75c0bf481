/*
 * Handles a sync tap by putting the sync button into its loading state and asking the fragment's
 * controller to reconfigure the SDK. The loading state clears when showError reports the result.
 */
package com.lanrilor.login.ui.settings.accountsettings;

import android.view.View;

class SyncClickListener implements View.OnClickListener
{
    final AccountSettingDetailsFragment fragment;

    SyncClickListener(AccountSettingDetailsFragment accountSettingDetailsFragment)
    {
        this.fragment = accountSettingDetailsFragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.syncButton.setLoading(true);
        fragment.controller.configureSdk();
    }
}
