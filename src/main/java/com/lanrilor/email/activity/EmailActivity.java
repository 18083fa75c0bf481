/*
 * Builds the launch intents of the mail screen; each overload adds one long extra to the intent of
 * the shorter overload. A message intent therefore also carries the mailbox and account ids.
 */
package com.lanrilor.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The mail screen of an account, opened on a mailbox or a message of it.
 */
public class EmailActivity extends Activity {

    static final String EXTRA_ACCOUNT_ID = "ACCOUNT_ID";
    static final String EXTRA_MAILBOX_ID = "MAILBOX_ID";
    static final String EXTRA_MESSAGE_ID = "MESSAGE_ID";

    /**
     * Only the account id is set here; callers that need a mailbox or message use the longer
     * overloads, which build on this one.
     */
    public static Intent createIntent(Context context, long accountId) {
        return new Intent(context, EmailActivity.class).putExtra(EXTRA_ACCOUNT_ID, accountId);
    }

    public static Intent createIntent(Context context, long accountId, long mailboxId) {
        return createIntent(context, accountId).putExtra(EXTRA_MAILBOX_ID, mailboxId);
    }

    public static Intent createIntent(Context context, long accountId, long mailboxId, long messageId) {
        return createIntent(context, accountId, mailboxId).putExtra(EXTRA_MESSAGE_ID, messageId);
    }
}
