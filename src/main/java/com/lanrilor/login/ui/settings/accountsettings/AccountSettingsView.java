package com.lanrilor.login.ui.settings.accountsettings;

import android.content.Context;

/**
 * Contract between the view and controller
 */
interface AccountSettingsView
{
    /**
     * Shows a status or error message
     *
     * @param messageResId string resource of the message
     */
    void showError(int messageResId);

    /**
     * Show the progress dialog while the account is unenrolled
     */
    void showProgressDialog();

    /**
     * Get the context of account setting fragment
     */
    Context getContext();

}
