package com.lanrilor.email.activity;

import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.model.Account;

import java.util.concurrent.Callable;

/**
 * Checks that the account to open exists. Without an account id (-1) the default account is
 * taken, and its id becomes the activity's account id.
 */
class AccountCheckTask implements Callable<Boolean> {

    private final StartupActivity activity;
    private final long accountId;

    AccountCheckTask(StartupActivity activity, long accountId) {
        this.activity = activity;
        this.accountId = accountId;
    }

    @Override
    public Boolean call() {
        AccountLoader loader = new AccountLoader(activity);
        Account account = accountId == -1 ? loader.getAccount() : loader.getAccount(accountId);
        if (account == null) {
            return false;
        }
        activity.accountId = account.mId;
        return true;
    }
}
