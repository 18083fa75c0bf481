/*
 * When run, loads the stored account by id and, if found, requests an immediate sync of its mail
 * for the matching framework account.
 */
package com.lanrilor.email;

import android.content.ContentResolver;
import android.os.Bundle;

import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.model.Account;

/**
 * Asks the sync framework to sync the mail of one account now.
 */
public class AccountSyncTask implements Runnable {

    private final long accountId;

    public AccountSyncTask(long accountId) {
        this.accountId = accountId;
    }

    @Override
    public void run() {
        Account account = new AccountLoader(Email.getAppContext()).getAccount(accountId);
        if (account != null) {
            // The framework account pairs the stored email address with the app's Exchange account
            // type; the empty Bundle passes no extras.
            ContentResolver.requestSync(new android.accounts.Account(account.mEmailAddress, "com.lanrilor.exchange"),
                    EmailContent.AUTHORITY, new Bundle());
        }
    }
}
