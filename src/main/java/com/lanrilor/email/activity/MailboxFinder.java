/*
 * Looks up the mailbox of one type in an account on a background thread and reports the result on
 * the main thread. start registers an observer on the Mailbox content uri, descendants included,
 * and runs one lookup. Each later change to that uri runs the lookup again, until a mailbox id
 * other than -1 is found or the account is missing. The first result delivered unregisters the
 * observer and sets canceled, so lookups still in flight deliver nothing. cancel does the same
 * when the caller stops waiting.
 */
package com.lanrilor.email.activity;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.utility.BackgroundExecutor;

/**
 * Finds the mailbox of a type in an account. While the account's folders are not synced yet it
 * waits for the Mailbox table to change and looks again. Results arrive on the main thread.
 */
public class MailboxFinder {

    private final Context context;
    private final long accountId;
    private final int mailboxType;
    private final Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The observer is bound to the main handler, so onChange, and with it the start of each
     * repeated lookup, runs on the main thread.
     */
    private final ContentObserver mailboxObserver = new ContentObserver(mainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            lookup();
        }
    };
    /**
     * Written by cancel and read inside the posted runnable of deliver; once it is true, no later
     * result reaches the callback.
     */
    private volatile boolean canceled;

    public interface Callback {
        void onMailboxFound(long accountId, long mailboxId);

        void onAccountNotFound();
    }

    public MailboxFinder(Context context, long accountId, int mailboxType, Callback callback) {
        this.context = context.getApplicationContext();
        this.accountId = accountId;
        this.mailboxType = mailboxType;
        this.callback = callback;
    }

    public void start() {
        context.getContentResolver().registerContentObserver(Mailbox.CONTENT_URI, true, mailboxObserver);
        lookup();
    }

    public void cancel() {
        canceled = true;
        context.getContentResolver().unregisterContentObserver(mailboxObserver);
    }

    private void lookup() {
        BackgroundExecutor.execute(() -> {
            if (new AccountLoader(context).getAccount(accountId) == null) {
                deliver(() -> callback.onAccountNotFound());
                return;
            }
            final long mailboxId = Mailbox.findMailboxOfType(context, accountId, mailboxType);
            // A result of -1 produces no callback, so the finder keeps waiting for the next change
            // to the Mailbox table.
            if (mailboxId != -1) {
                deliver(() -> callback.onMailboxFound(accountId, mailboxId));
            }
        });
    }

    private void deliver(final Runnable result) {
        mainHandler.post(() -> {
            if (!canceled) {
                // Cancelling before the callback runs makes a second result that was already
                // posted find canceled set and drop itself.
                cancel();
                result.run();
            }
        });
    }
}
