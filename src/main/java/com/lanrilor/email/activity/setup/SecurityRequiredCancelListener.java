/*
 * Cancel button handler for the security-required prompt that closes the prompt and exits settings
 * with false.
 */
package com.lanrilor.email.activity.setup;

import android.content.DialogInterface;

class SecurityRequiredCancelListener implements DialogInterface.OnClickListener
    {
        final AccountCheckSettingsFragment.SecurityRequiredDialog dialog;
        final AccountCheckSettingsFragment fragment;

        SecurityRequiredCancelListener(AccountCheckSettingsFragment.SecurityRequiredDialog dialog, AccountCheckSettingsFragment fragment)
        {
            this.dialog = dialog;
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            this.dialog.dismiss();
            // Runs after dismiss, so the prompt is closed before exitSettings receives false.
            fragment.exitSettings(false);
        }
    }
