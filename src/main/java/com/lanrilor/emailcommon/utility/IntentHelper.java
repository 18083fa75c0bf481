/*
 * The append methods write the ids as decimal query parameters named by the three constants, and
 * the getters read those same names back from the intent's data uri, so both sides must keep the
 * names in step. createIntent either wraps a built uri in an ACTION_VIEW intent or points an
 * intent at one activity class.
 */
package com.lanrilor.emailcommon.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrilor.email.configuration.EmailContainerConfiguration;

/**
 * Builds and reads the intents that open the email views: content://com.lanrilor.email/view/...
 * with the account, mailbox and message ids as query parameters (-1 when absent), and the
 * configuration payload under the "configuration" extra.
 */
public final class IntentHelper {

    private static final String ACCOUNT_ID = "ACCOUNT_ID";
    private static final String MAILBOX_ID = "MAILBOX_ID";
    private static final String MESSAGE_ID = "MESSAGE_ID";

    private IntentHelper() {
    }

    public static Uri.Builder newViewBuilder(String path) {
        return new Uri.Builder().scheme("content").authority("com.lanrilor.email").path(path);
    }

    /**
     * Each append adds one more parameter. If the same id is appended twice, the uri holds both
     * values, and getQueryParameter later returns the first one.
     */
    public static void appendAccountId(Uri.Builder builder, long accountId) {
        builder.appendQueryParameter(ACCOUNT_ID, Long.toString(accountId));
    }

    public static void appendMailboxId(Uri.Builder builder, long mailboxId) {
        builder.appendQueryParameter(MAILBOX_ID, Long.toString(mailboxId));
    }

    public static void appendMessageId(Uri.Builder builder, long messageId) {
        builder.appendQueryParameter(MESSAGE_ID, Long.toString(messageId));
    }

    public static Intent createIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static Intent createIntent(Context context, Class<?> activityClass) {
        return new Intent(context, activityClass);
    }

    private static long getId(Intent intent, String name) {
        Uri uri = intent.getData();
        // Opaque uris such as mailto: have no query, and getQueryParameter throws on them, so they
        // are treated as absent, like a missing uri.
        String value = uri == null || uri.isOpaque() ? null : uri.getQueryParameter(name);
        // An absent parameter gives -1. A value that is not a decimal long, such as "abc", makes
        // parseLong throw NumberFormatException.
        return value == null ? -1 : Long.parseLong(value);
    }

    public static long getAccountId(Intent intent) {
        return getId(intent, ACCOUNT_ID);
    }

    public static long getMailboxId(Intent intent) {
        return getId(intent, MAILBOX_ID);
    }

    public static long getMessageId(Intent intent) {
        return getId(intent, MESSAGE_ID);
    }

    /**
     * @return the configuration the intent carries, or null (also for a null intent)
     */
    public static EmailContainerConfiguration getConfiguration(Intent intent) {
        // The cast throws ClassCastException if the extra holds some other Parcelable type.
        return intent == null ? null : (EmailContainerConfiguration) intent.getParcelableExtra("configuration");
    }
}
