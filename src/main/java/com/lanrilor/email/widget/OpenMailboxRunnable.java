package com.lanrilor.email.widget;

import android.content.Context;

import com.lanrilor.email.activity.StartupActivity;
import com.lanrilor.emailcommon.provider.Mailbox;

/* package */ final class OpenMailboxRunnable implements Runnable {
    final Context context;
    final long mailboxId;
    final long messageId;

    /**
     * Simple class that triggers opening a mailbox.
     *
     * It loads the account info based on the mailbox ID, then opens the mailbox.
     */
    OpenMailboxRunnable(final Context context, final long mailboxId, final long messageId) {
        this.context = context;
        this.mailboxId = mailboxId;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        final Mailbox mailbox = Mailbox.restoreMailboxWithId(context, mailboxId);
        if (mailbox != null) {
            context.startActivity(StartupActivity.createMailboxIntentWithIds(
                            mailbox.mAccountKey, mailboxId, messageId));
        }
    }
}
