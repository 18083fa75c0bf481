/*
 * Commits an account's settings and then registers the account with the platform account manager.
 * It passes the sync, push and notification choices captured at construction, plus a value read
 * from ConfigurationUtils.
 */
package com.lanrilor.email.activity.setup;

import com.lanrilor.email.configuration.ConfigurationUtils;
import com.lanrilor.email.service.MailService;
import com.lanrilor.emailcommon.provider.model.Account;

class AccountSetupFinishRunnable implements Runnable {
    final Account account;
    final boolean enableNotifications;
    final boolean enablePush;
    final boolean enableSync;
    final AccountSetupOptions options;

    AccountSetupFinishRunnable(AccountSetupOptions options, Account account, boolean enableSync, boolean enablePush, boolean enableNotifications) {
        this.options = options;
        this.account = account;
        this.enableSync = enableSync;
        this.enablePush = enablePush;
        this.enableNotifications = enableNotifications;
    }

    @Override // java.lang.Runnable
    public void run() {
        AccountSetupOptions accountSetupOptions = this.options;
        // Runs before the registration call, so the committed settings are already stored when the
        // account-manager entry is made.
        AccountSettingsUtils.commitSettings(accountSetupOptions, this.account);
        MailService.setupAccountManagerAccount(accountSetupOptions, this.account, this.enableSync, this.enablePush, this.enableNotifications, ConfigurationUtils.getSetting(this.options, 1));
    }
}
