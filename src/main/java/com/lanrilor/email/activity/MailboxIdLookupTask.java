package com.lanrilor.email.activity;

import com.lanrilor.emailcommon.provider.Mailbox;

import java.util.concurrent.Callable;

/**
 * Finds the inbox of the account: its id, or -1 while the account's folders are not synced yet.
 */
class MailboxIdLookupTask implements Callable<Long> {

    private final StartupActivity activity;
    private final long accountId;

    MailboxIdLookupTask(StartupActivity activity, long accountId) {
        this.activity = activity;
        this.accountId = accountId;
    }

    @Override
    public Long call() {
        return Mailbox.findMailboxOfType(activity, accountId, Mailbox.TYPE_INBOX);
    }
}
