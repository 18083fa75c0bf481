/*
 * Dialog button handler for the security-required prompt that closes the prompt and exits settings
 * with true.
 */
package com.lanrilor.email.activity.setup;

import android.content.DialogInterface;

class SecurityRequiredAcceptListener implements DialogInterface.OnClickListener
    {
        final AccountCheckSettingsFragment.SecurityRequiredDialog dialog;
        final AccountCheckSettingsFragment fragment;

        SecurityRequiredAcceptListener(AccountCheckSettingsFragment.SecurityRequiredDialog dialog, AccountCheckSettingsFragment fragment)
        {
            this.dialog = dialog;
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            this.dialog.dismiss();
            // Passes true, while the cancel handler makes the same call with false; the two
            // handlers differ only in this argument.
            fragment.exitSettings(true);
        }
    }
