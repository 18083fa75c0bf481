package com.lanrilor.email;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.os.Bundle;

import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.exchange.ExchangeService;

import java.util.ArrayList;
import java.util.List;

/**
 * Front of the mail engine for the app: starts the Exchange service, deletes accounts and asks for
 * new syncs of an account.
 */
public class Controller {

    private static Controller instance;

    final Context context;

    private int stateFlags;

    private final List<Result> resultCallbacks = new ArrayList<>();

    private Controller(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Controller getInstance(Context context) {
        if (instance == null) {
            instance = new Controller(context);
        }
        return instance;
    }

    /**
     * Debug flags: 1 debug logging, 2 Exchange logging, 4 Exchange file logging, 8 strict mode.
     * They go to the Exchange service when it starts.
     */
    public void setStateFlags(int flags) {
        stateFlags = flags;
    }

    public void initialize() {
        context.startService(new Intent(context, ExchangeService.class).putExtra("stateFlags", stateFlags));
    }

    /**
     * Deletes the account row; the provider's trigger deletes its mailboxes, host auths and policy.
     */
    public void deleteAccount(long accountId, Context context) {
        context.getContentResolver().delete(ContentUris.withAppendedId(Account.CONTENT_URI, accountId), null, null);
    }

    /**
     * Hands the syncing mode change (0 calendar, 1 contacts, 2 both) of the account to the Exchange
     * service.
     */
    public void onSyncingModeChanged(long accountId, int change) {
        ExchangeService.onSyncingModeChanged(accountId, change);
    }

    public synchronized void addResultCallback(Result callback) {
        resultCallbacks.add(callback);
    }

    public synchronized void removeResultCallback(Result callback) {
        resultCallbacks.remove(callback);
    }

    /**
     * Asks the sync framework to sync the account's mail now; the result callbacks hear when the
     * sync is over.
     */
    public void startSync(final long accountId) {
        Account account = new AccountLoader(context).getAccount(accountId);
        if (account == null) {
            return;
        }
        final android.accounts.Account syncAccount = new android.accounts.Account(account.mEmailAddress, "com.lanrilor.exchange");
        final Object[] listener = new Object[1];
        listener[0] = ContentResolver.addStatusChangeListener(
                ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE | ContentResolver.SYNC_OBSERVER_TYPE_PENDING, new SyncStatusObserver() {
                    @Override
                    public void onStatusChanged(int which) {
                        if (!ContentResolver.isSyncActive(syncAccount, EmailContent.AUTHORITY)
                                && !ContentResolver.isSyncPending(syncAccount, EmailContent.AUTHORITY)) {
                            ContentResolver.removeStatusChangeListener(listener[0]);
                            List<Result> callbacks;
                            synchronized (Controller.this) {
                                callbacks = new ArrayList<>(resultCallbacks);
                            }
                            for (Result callback : callbacks) {
                                callback.syncCompleted(accountId);
                            }
                        }
                    }
                });
        ContentResolver.requestSync(syncAccount, EmailContent.AUTHORITY, new Bundle());
    }

    /**
     * Callback of the Controller's operations.
     */
    public abstract static class Result {

        /**
         * The sync of the account is over.
         */
        public void syncCompleted(long accountId) {
        }
    }
}
