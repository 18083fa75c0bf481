/*
 * Retry button handler for the check-settings error dialog: it closes the dialog, then starts the
 * settings check again.
 */
package com.lanrilor.email.activity.setup;

import android.content.DialogInterface;

class ErrorDialogRetryListener implements DialogInterface.OnClickListener
    {
        final AccountCheckSettingsFragment.ErrorDialog dialog;
        final AccountCheckSettingsFragment fragment;

        ErrorDialogRetryListener(AccountCheckSettingsFragment.ErrorDialog dialog, AccountCheckSettingsFragment fragment)
        {
            this.dialog = dialog;
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // The explicit this is needed because the dialog parameter hides the field of the same
            // name.
            this.dialog.dismiss();
            // Called after dismiss, so the error dialog is already gone when the check restarts.
            fragment.retryCheck();
        }
    }
