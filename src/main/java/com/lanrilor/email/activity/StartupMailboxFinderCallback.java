package com.lanrilor.email.activity;

/**
 * Opens the mailbox the finder found; the activity ends when the account is gone.
 */
class StartupMailboxFinderCallback implements MailboxFinder.Callback {

    private final StartupActivity activity;

    StartupMailboxFinderCallback(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMailboxFound(long accountId, long mailboxId) {
        activity.accountId = accountId;
        activity.mailboxId = mailboxId;
        activity.openEmailActivity();
    }

    @Override
    public void onAccountNotFound() {
        activity.finish();
    }
}
