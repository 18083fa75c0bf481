package com.lanrilor.emailcommon.locked;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.lanrilor.email.AppConfig;
import com.lanrilor.emailcommon.utility.IntentHelper;

/**
 * This class checks whether the app should currently be treated as locked, based on the request
 * intent, the app state and the presence of an Exchange account.
 */
public class LockedStateChecker {
    /**
     * Treats the app as locked when the request intent carries a payload, when the state or config
     * is locked, or whenever any Exchange account exists.
     */
    private final Context context;
    private final AppConfig appState;

    public LockedStateChecker(Context context) {
        this(context, AppConfig.getInstance());
    }

    LockedStateChecker(Context context, AppConfig appState) {
        this.context = context;
        this.appState = appState;
    }

    private boolean isIntentLocked(Intent requestIntent) {
        return IntentHelper.getConfiguration(requestIntent) != null
                || appState.isStateLocked() || appState.isConfigLocked();
    }

    boolean hasExchangeAccount() {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType("com.lanrilor.exchange");
        return accounts.length > 0;
    }

    public boolean isLocked(Intent blah) {
        // If an Exchange account exists, this returns true no matter what the intent or the app
        // state say.
        return isIntentLocked(blah) || hasExchangeAccount();
    }
}
