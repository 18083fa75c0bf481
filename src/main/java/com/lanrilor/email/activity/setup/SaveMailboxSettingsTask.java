/*
 * Writes one mailbox's sync settings to the email provider in the background and then asks
 * SyncController to refresh that mailbox. For type 0 mailboxes, the sync interval and flags go to
 * the account row; for all other types, they go to the mailbox row. Lookback values are written to
 * the mailbox row for every type.
 */
package com.lanrilor.email.activity.setup;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.lanrilor.email.SyncController;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.utility.EmailAsyncTask;

class SaveMailboxSettingsTask extends EmailAsyncTask<Void, Void, Void> {
    final Account account;
    final Context context;
    final Mailbox mailbox;
    final MailboxSettings settings;

    SaveMailboxSettingsTask(MailboxSettings settings, EmailAsyncTask.Tracker callback, Mailbox mailbox, Account account, Context context) {
        super(callback);
        this.settings = settings;
        this.mailbox = mailbox;
        this.account = account;
        this.context = context;
    }

    @Override // com.lanrilor.emailcommon.utility.EmailAsyncTask
    protected Void doInBackground(Void... params) {
        // cv collects the mailbox row's values; on the account path it gets no interval or flags.
        ContentValues cv = new ContentValues();
        // For type 0 the sync interval and flags are stored on the account instead of the mailbox
        if (this.mailbox.mType == 0) {
            ContentValues accountValues = new ContentValues();
            accountValues.put("syncInterval", Integer.valueOf(this.account.getSyncInterval()));
            accountValues.put("flags", Integer.valueOf(this.account.mFlags));
            // Appending the id limits the update to that one account; for example, id 7 gives
            // CONTENT_URI/7.
            Uri accountUri = ContentUris.withAppendedId(AccountLoader.CONTENT_URI, this.account.mId);
            this.context.getContentResolver().update(accountUri, accountValues, null, null);
        } else {
            cv.put("syncInterval", Integer.valueOf(this.mailbox.mSyncInterval));
            cv.put("flags", Integer.valueOf(this.mailbox.mFlags));
        }
        // Written for every mailbox type, so even a type 0 mailbox gets its row updated with the
        // lookback fields.
        cv.put("syncLookback", Integer.valueOf(this.mailbox.mSyncLookback));
        cv.put("currentSyncLookback", Integer.valueOf(this.mailbox.mCurrentSyncLookback));
        Uri mailboxUri = ContentUris.withAppendedId(Mailbox.CONTENT_URI, this.mailbox.mId);
        this.context.getContentResolver().update(mailboxUri, cv, null, null);
        Log.i("LanriLorEmail", "Saved: " + mailboxUri);
        return null;
    }

    @Override // com.lanrilor.emailcommon.utility.EmailAsyncTask
    protected void onSuccess(Void result) {
        // The refresh uses the account and mailbox ids captured at construction, and passes true
        // as the last argument.
        SyncController.getInstance(this.context).refreshMailbox(this.account.mId, this.mailbox.mId, true);
    }
}
