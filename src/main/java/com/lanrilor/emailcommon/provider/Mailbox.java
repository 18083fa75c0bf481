/*
 * Maps a folder row between a Cursor and ContentValues, and offers two lookups through the content
 * resolver. The first finds the mailbox that holds a given message by reading the message's
 * mailboxKey and then loading that mailbox by id. The second returns the id of an account's
 * mailbox of a given type. Both lookups close their cursor in a finally block, including on an
 * early return.
 */
package com.lanrilor.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * A row of the Mailbox table: one folder of an account.
 */
public final class Mailbox extends EmailContent {

    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/mailbox");

    /**
     * Values stored in the type column and matched by findMailboxOfType; for example
     * findMailboxOfType(ctx, 7, TYPE_CALENDAR) queries accountKey=7 AND type=65.
     */
    public static final int TYPE_INBOX = 0;
    public static final int TYPE_CALENDAR = 65;
    public static final int TYPE_CONTACTS = 66;

    public String mDisplayName;
    public String mServerId;
    public String mParentServerId;
    public long mParentKey;
    public long mAccountKey;
    public int mType;
    public String mSyncKey;
    public int mSyncLookback;
    public int mSyncInterval;
    public int mFlags;

    public Mailbox() {
        mBaseUri = CONTENT_URI;
    }

    /**
     * @return the mailbox that holds the message, or null when the message or its mailbox is gone
     */
    public static Mailbox getMailboxForMessageId(Context context, long messageId) {
        // Only the message's mailboxKey column is projected, so cursor.getLong(0) below is that
        // key.
        Cursor cursor = context.getContentResolver().query(EmailContent.Message.CONTENT_URI, new String[]{"mailboxKey"},
                "_id=?", new String[]{Long.toString(messageId)}, null);
        try {
            // A null cursor and a missing message row both return null without querying the
            // Mailbox table.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // The key read from the message row is loaded as a Mailbox through the shared restore
            // helper, so this is a second query.
            return EmailContent.restoreContentWithId(context, Mailbox.class, CONTENT_URI, cursor.getLong(0));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @return the id of the account's mailbox of the type, or -1 when it has none
     */
    public static long findMailboxOfType(Context context, long accountId, int type) {
        // The ids are bound as strings to the two placeholders. No sort order is given, so when an
        // account has several mailboxes of one type, the id returned is that of whichever row the
        // provider yields first.
        Cursor cursor = context.getContentResolver().query(CONTENT_URI, ID_PROJECTION, "accountKey=? AND type=?",
                new String[]{Long.toString(accountId), Integer.toString(type)}, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void restore(Cursor cursor) {
        // Every column read here must be in the cursor's projection; a missing one throws.
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        mDisplayName = cursor.getString(cursor.getColumnIndexOrThrow("displayName"));
        mServerId = cursor.getString(cursor.getColumnIndexOrThrow("serverId"));
        mParentServerId = cursor.getString(cursor.getColumnIndexOrThrow("parentServerId"));
        mParentKey = cursor.getLong(cursor.getColumnIndexOrThrow("parentKey"));
        mAccountKey = cursor.getLong(cursor.getColumnIndexOrThrow("accountKey"));
        mType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        mSyncKey = cursor.getString(cursor.getColumnIndexOrThrow("syncKey"));
        mSyncLookback = cursor.getInt(cursor.getColumnIndexOrThrow("syncLookback"));
        mSyncInterval = cursor.getInt(cursor.getColumnIndexOrThrow("syncInterval"));
        mFlags = cursor.getInt(cursor.getColumnIndexOrThrow("flags"));
    }

    @Override
    public ContentValues toContentValues() {
        // The id is left out, as in the other content types.
        ContentValues values = new ContentValues();
        values.put("displayName", mDisplayName);
        values.put("serverId", mServerId);
        values.put("parentServerId", mParentServerId);
        values.put("parentKey", mParentKey);
        values.put("accountKey", mAccountKey);
        values.put("type", mType);
        values.put("syncKey", mSyncKey);
        values.put("syncLookback", mSyncLookback);
        values.put("syncInterval", mSyncInterval);
        values.put("flags", mFlags);
        return values;
    }
}
