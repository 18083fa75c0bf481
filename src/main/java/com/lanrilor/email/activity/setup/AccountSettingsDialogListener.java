/*
 * Click handler for an account-settings dialog that either resets the account or switches to a
 * stored list position, then dismisses the dialog.
 */
package com.lanrilor.email.activity.setup;

import android.content.DialogInterface;

class AccountSettingsDialogListener implements DialogInterface.OnClickListener
    {
        final AccountSettings.AccountSettingsDialog dialog;
        /**
         * When true, position is ignored and the click resets the account instead.
         */
        final boolean resetAll;
        final AccountSettings settings;
        final int position;

        AccountSettingsDialogListener(AccountSettings.AccountSettingsDialog dialog, boolean resetAll, AccountSettings settings, int position)
        {
            this.dialog = dialog;
            this.resetAll = resetAll;
            this.settings = settings;
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i)
        {
            if (resetAll) {
                settings.resetAccount();
            } else {
                settings.switchToPosition(position);
            }
            // The dialog is dismissed after either action, so the action runs while the dialog is
            // still showing.
            dialog.dismiss();
        }
    }
