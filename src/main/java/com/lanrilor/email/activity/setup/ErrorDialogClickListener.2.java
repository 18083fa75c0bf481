/*
 * Dialog button handler that closes the check-settings error dialog and asks the fragment to run
 * the settings check again.
 */
package com.lanrilor.email.activity.setup;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener
    {
        final AccountCheckSettingsFragment.ErrorDialog dialog;
        final AccountCheckSettingsFragment fragment;

        ErrorDialogClickListener(AccountCheckSettingsFragment.ErrorDialog dialog, AccountCheckSettingsFragment fragment)
        {
            this.dialog = dialog;
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // this.dialog is the stored error dialog. The parameter of the same name shadows it
            // and is not the one dismissed.
            this.dialog.dismiss();
            // The retry starts only after the dialog has been dismissed.
            fragment.retryCheck();
        }
    }
