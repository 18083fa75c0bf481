/*
 * Holds an account's attachment and roaming limits, mapped between a Cursor and ContentValues,
 * with booleans stored as integer 1 or 0. setAttachmentFlagsForNewPolicy applies a policy to an
 * account's stored attachments. It reads each attachment's flags and size, decides whether the
 * policy forbids that attachment, and writes back only the rows whose FLAG_POLICY_DISALLOWED bit
 * changes.
 */
package com.lanrilor.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.emailcommon.provider.model.Account;

/**
 * A row of the Policy table: the server's security policy of an account.
 */
public final class Policy extends EmailContent {

    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/policy");

    /** Attachment flag of an attachment that the policy does not allow. */
    static final int FLAG_POLICY_DISALLOWED = 512;

    public boolean mDontAllowAttachments;
    /**
     * Only positive values act as a limit; 0 or less leaves attachment size unchecked.
     */
    public int mMaxAttachmentSize;
    public boolean mRequireManualSyncWhenRoaming;

    public Policy() {
        mBaseUri = CONTENT_URI;
    }

    public static Policy restorePolicyWithId(Context context, long id) {
        return EmailContent.restoreContentWithId(context, Policy.class, CONTENT_URI, id);
    }

    /**
     * Marks the account's attachments that the policy does not allow, and clears the mark on the
     * others. A null policy allows every attachment.
     */
    public static void setAttachmentFlagsForNewPolicy(Context context, Account account, Policy policy) {
        // Columns are read by position below: 0 is the id, 1 the flags, 2 the size.
        Cursor cursor = context.getContentResolver().query(EmailContent.Attachment.CONTENT_URI, new String[]{"_id", "flags", "size"},
                "accountKey=?", new String[]{Long.toString(account.mId)}, null);
        // With no cursor, no attachment flags are changed.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                int flags = cursor.getInt(1);
                // Example: with a limit of 1000 and mDontAllowAttachments false, a 1500-byte
                // attachment is disallowed and an 800-byte one is not. A null policy never
                // disallows.
                boolean disallowed = policy != null && (policy.mDontAllowAttachments
                        || (policy.mMaxAttachmentSize > 0 && cursor.getLong(2) > policy.mMaxAttachmentSize));
                // Only the 512 bit is set or cleared and the other bits are kept: flags 3 becomes
                // 515 when disallowed, and 515 goes back to 3 when allowed.
                int newFlags = disallowed ? flags | FLAG_POLICY_DISALLOWED : flags & ~FLAG_POLICY_DISALLOWED;
                // Rows whose flags would not change are skipped; each changed row gets its own
                // update by id.
                if (newFlags != flags) {
                    ContentValues values = new ContentValues();
                    values.put("flags", newFlags);
                    context.getContentResolver().update(android.content.ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI,
                            cursor.getLong(0)), values, null, null);
                }
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void restore(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        // Only a stored 1 reads as true, matching the 1 or 0 that toContentValues writes.
        mDontAllowAttachments = cursor.getInt(cursor.getColumnIndexOrThrow("dontAllowAttachments")) == 1;
        mMaxAttachmentSize = cursor.getInt(cursor.getColumnIndexOrThrow("maxAttachmentSize"));
        mRequireManualSyncWhenRoaming = cursor.getInt(cursor.getColumnIndexOrThrow("requireManualSyncRoaming")) == 1;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("dontAllowAttachments", mDontAllowAttachments ? 1 : 0);
        values.put("maxAttachmentSize", mMaxAttachmentSize);
        values.put("requireManualSyncRoaming", mRequireManualSyncWhenRoaming ? 1 : 0);
        return values;
    }
}
