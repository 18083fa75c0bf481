package com.lanrilor.email.activity;

import android.util.Log;

import com.lanrilor.executor.ResultCallback;

/**
 * An existing account opens its mailbox (looking the inbox up when no mailbox was asked for); a
 * missing one falls back to the stored configuration, else the activity ends.
 */
class AccountCheckCallback implements ResultCallback<Boolean> {

    private final StartupActivity activity;

    AccountCheckCallback(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean accountExists) {
        if (!accountExists) {
            if (!activity.startFromStoredConfiguration()) {
                activity.finish();
            }
        } else if (activity.mailboxId == -1) {
            activity.lookupMailboxId();
        } else {
            activity.openEmailActivity();
        }
    }

    @Override
    public void onError(Exception e) {
        Log.e(StartupActivity.TAG, "Account check failed", e);
        activity.finish();
    }
}
