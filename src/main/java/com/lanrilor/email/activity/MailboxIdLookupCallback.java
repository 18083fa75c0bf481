package com.lanrilor.email.activity;

import com.lanrilor.executor.SuccessCallback;

/**
 * Opens the inbox that was found, or waits for it with the mailbox finder.
 */
class MailboxIdLookupCallback implements SuccessCallback<Long> {

    private final StartupActivity activity;

    MailboxIdLookupCallback(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Long mailboxId) {
        if (mailboxId == -1) {
            activity.startMailboxFinder();
        } else {
            activity.mailboxId = mailboxId;
            activity.openEmailActivity();
        }
    }
}
