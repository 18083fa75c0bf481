package com.lanrilor.exchange;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.lanrilor.email.Email;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.service.IEmailServiceCallback;

/**
 * The Exchange sync service. A change of the calendar or contacts syncing mode asks the sync
 * framework to sync the changed data of the account again.
 */
public class ExchangeService extends Service {

    private static IEmailServiceCallback callback;

    /**
     * @return the callback the service's client registered, or null
     */
    public static IEmailServiceCallback getCallback() {
        return callback;
    }

    /**
     * @param change 0 calendar, 1 contacts, 2 both
     */
    public static void onSyncingModeChanged(long accountId, int change) {
        Context context = Email.getAppContext();
        Account account = new AccountLoader(context).getAccount(accountId);
        if (account == null) {
            return;
        }
        android.accounts.Account syncAccount = new android.accounts.Account(account.mEmailAddress, "com.lanrilor.exchange");
        if (change == 0 || change == 2) {
            ContentResolver.requestSync(syncAccount, "com.lanrilor.calendar", new Bundle());
        }
        if (change == 1 || change == 2) {
            ContentResolver.requestSync(syncAccount, "com.lanrilor.contactsprovider", new Bundle());
        }
    }

    /**
     * Makes the next sync of the account's calendar (change 0) or contacts (1) start over: the
     * sync keys of their mailboxes go back to "0".
     */
    public static void resetSyncData(long accountId, int change) {
        ContentValues values = new ContentValues();
        values.put("syncKey", "0");
        Email.getAppContext().getContentResolver().update(Mailbox.CONTENT_URI, values, "accountKey=? AND type=?",
                new String[]{Long.toString(accountId), Integer.toString(change == 0 ? Mailbox.TYPE_CALENDAR : Mailbox.TYPE_CONTACTS)});
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
