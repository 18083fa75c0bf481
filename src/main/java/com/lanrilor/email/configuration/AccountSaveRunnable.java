/*
 * Queued by EmailConfigurationManager to save an account from the manager's current configuration
 * in the background. It copies settings onto the account, stores profile data, commits the
 * settings, refreshes app components and starts the mail service. With a setup pending it then
 * finishes that setup through the manager singleton and reports success; otherwise it only
 * publishes the current sync modes.
 */
package com.lanrilor.email.configuration;

import android.util.Log;

import com.lanrilor.email.Email;
import com.lanrilor.email.activity.setup.AccountSettingsUtils;
import com.lanrilor.email.service.MailServiceStarter;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.provider.model.Account;

class AccountSaveRunnable implements Runnable {
    final EmailConfigurationManager manager;
    final Account account;

    AccountSaveRunnable(EmailConfigurationManager manager, Account account) {
        this.manager = manager;
        this.account = account;
    }

    @Override
    public void run() {
        // Clears bit 0x20 of the account flags before the settings are reapplied.
        account.mFlags &= 0xFFFFFFDF;
        try {
            manager.applyAccountSettings(account);
            CertificateUtils.saveProfileData(manager.configuration, account.mId);
        } catch (Exception exception) {
            Log.e("LanriLorEmail", "Getting Exception while saving profile data", exception);
        }
        AccountSettingsUtils.commitSettings(manager.context, account);
        Email.updateAccountComponents(manager.context);
        new MailServiceStarter().start(manager.context);
        if (manager.configurationPending) {
            // Cleared before applyToAccount because that method queues another save through
            // completeAccountSetup; with the flag false, that second run takes the else branch
            // instead of repeating the setup.
            manager.configurationPending = false;
            EmailConfigurationManager.instance.applyToAccount(account);
            manager.callback.onResult(true);
        } else {
            LanriLorEmailEnums.SyncingMode calendarSyncingMode = CertificateUtils.getCalendarSyncingMode(manager.configuration);
            LanriLorEmailEnums.SyncingMode contactSyncingMode = CertificateUtils.getContactsSyncingMode(manager.configuration);
            CertificateUtils.currentCalendarMode = calendarSyncingMode.ordinal();
            CertificateUtils.currentContactsMode = contactSyncingMode.ordinal();
        }
    }
}
