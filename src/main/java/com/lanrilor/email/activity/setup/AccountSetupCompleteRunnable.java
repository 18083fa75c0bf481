/*
 * Completes setup on the UI thread. It clears one flag bit on the pending account, saves the
 * account, refreshes app components, starts the account service helper, opens the naming screen
 * and closes the options activity.
 */
package com.lanrilor.email.activity.setup;

import com.lanrilor.email.Email;
import com.lanrilor.email.service.AccountServiceHelper;
import com.lanrilor.emailcommon.provider.model.Account;

class AccountSetupCompleteRunnable implements Runnable {
    final AccountSetupOptions options;

    AccountSetupCompleteRunnable(AccountSetupOptions options) {
        this.options = options;
    }

    @Override // java.lang.Runnable
    public void run() {
        AccountSetupOptions accountSetupOptions = this.options;
        Account account = SetupData.getAccount();
        // -33 is ~32, so the AND clears only the bit with value 32; for example, flags 0x25 become
        // 0x05.
        int i = account.mFlags & (-33);
        account.mFlags = i;
        AccountSettingsUtils.commitSettings(accountSetupOptions, account);
        Email.updateAccountComponents(accountSetupOptions);
        new AccountServiceHelper().start(accountSetupOptions);
        AccountSetupNames.actionSetNames(accountSetupOptions);
        this.options.finish();
    }
}
