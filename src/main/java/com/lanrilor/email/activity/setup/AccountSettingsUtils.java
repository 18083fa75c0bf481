package com.lanrilor.email.activity.setup;

import android.content.Context;

import com.lanrilor.emailcommon.provider.model.Account;

/**
 * Stores the settings of an account.
 */
public final class AccountSettingsUtils {

    private AccountSettingsUtils() {
    }

    /**
     * Saves the account (and its receive server), adding it when it is new.
     */
    public static void commitSettings(Context context, Account account) {
        account.save(context);
    }
}
