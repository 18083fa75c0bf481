package com.lanrilor.email.activity.setup;

import com.lanrilor.emailcommon.provider.model.Account;

/**
 * State of the account setup in progress: its flow mode and the account being set up.
 */
public final class SetupData {

    private static int flowMode;

    private static Account account;

    private SetupData() {
    }

    public static synchronized void init(int mode, Account setupAccount) {
        flowMode = mode;
        account = setupAccount;
    }

    public static synchronized Account getAccount() {
        return account;
    }
}
