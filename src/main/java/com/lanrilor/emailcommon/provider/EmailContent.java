/*
 * Maps provider rows to Java objects. Each subclass sets mBaseUri to its table uri in its
 * constructor, fills its fields from a cursor in restore and produces ContentValues in
 * toContentValues, and save and restoreContentWithId use these with the ContentResolver. mId links
 * an object to its row; zero or less means the row is not yet inserted. The nested classes cover
 * the attachment, message and body tables.
 */
package com.lanrilor.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Base of the rows that EmailProvider stores. A row knows its table uri (mBaseUri) and its id
 * (mId, 0 until saved), reads itself from a cursor and writes itself as ContentValues.
 */
public abstract class EmailContent {

    public static final String AUTHORITY = "com.lanrilor.email.provider";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final String[] ID_PROJECTION = new String[]{"_id"};

    public Uri mBaseUri;

    public long mId;

    public abstract void restore(Cursor cursor);

    public abstract ContentValues toContentValues();

    /**
     * Ids come from the provider, so a positive id is taken to mean the row exists; save relies on
     * this to choose update or insert.
     */
    public boolean isSaved() {
        return mId > 0;
    }

    /**
     * Inserts a new row, or updates the stored one, and returns the row's uri.
     */
    public Uri save(Context context) {
        if (isSaved()) {
            // For an mBaseUri of .../attachment and an mId of 7, the uri is .../attachment/7, so
            // update touches only that row.
            Uri uri = android.content.ContentUris.withAppendedId(mBaseUri, mId);
            context.getContentResolver().update(uri, toContentValues(), null, null);
            return uri;
        }
        // toContentValues leaves out _id, so the provider assigns it; the last path segment of the
        // returned uri is parsed as the new id and stored, which makes a second save an update.
        Uri uri = context.getContentResolver().insert(mBaseUri, toContentValues());
        mId = Long.parseLong(uri.getLastPathSegment());
        return uri;
    }

    /**
     * Loads the row with the given id into a new instance of the class, or returns null.
     */
    public static <T extends EmailContent> T restoreContentWithId(Context context, Class<T> type, Uri baseUri, long id) {
        Cursor cursor = context.getContentResolver().query(android.content.ContentUris.withAppendedId(baseUri, id), null, null, null, null);
        try {
            // A missing cursor or an empty one yields null rather than an exception.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // Needs a public no-argument constructor, which also sets mBaseUri for the new object.
            T content = type.newInstance();
            content.restore(cursor);
            return content;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            // Closed in finally so the cursor is released on every path, including the early null
            // return.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Columns of the override_settings table.
     */
    public interface OverrideSettingsColumn {
    }

    /**
     * Columns of the email_app_state table.
     */
    public interface AppStateColumn {
    }

    /**
     * A row of the Attachment table: a file of a message.
     */
    public static final class Attachment extends EmailContent {

        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/attachment");

        /**
         * These fields match the table columns one to one in restore and toContentValues; _id is
         * the exception, since restore reads it but toContentValues omits it.
         */
        public String mFileName;
        public String mMimeType;
        public long mSize;
        public String mContentUri;
        public long mMessageKey;
        public String mEncoding;
        public int mFlags;
        public long mAccountKey;
        public int mUiState;
        public long mSaveDate;
        public String mSenderName;

        public Attachment() {
            // Set here so that save and restoreContentWithId know the table;
            // restoreAttachmentWithId passes the same CONTENT_URI.
            mBaseUri = CONTENT_URI;
        }

        public static Attachment restoreAttachmentWithId(Context context, long attachmentId) {
            return EmailContent.restoreContentWithId(context, Attachment.class, CONTENT_URI, attachmentId);
        }

        /**
         * Updates the row with the id under the uri.
         */
        public static int update(Context context, Uri baseUri, long id, ContentValues values) {
            // Returns the number of rows the resolver reports as changed, which is 0 when no row
            // has that id.
            return context.getContentResolver().update(android.content.ContentUris.withAppendedId(baseUri, id), values, null, null);
        }

        @Override
        public void restore(Cursor cursor) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a
            // column, so the query must return every column read here; restoreContentWithId passes
            // a null projection, which asks for all of them.
            mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            mFileName = cursor.getString(cursor.getColumnIndexOrThrow("fileName"));
            mMimeType = cursor.getString(cursor.getColumnIndexOrThrow("mimeType"));
            mSize = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
            mContentUri = cursor.getString(cursor.getColumnIndexOrThrow("contentUri"));
            mMessageKey = cursor.getLong(cursor.getColumnIndexOrThrow("messageKey"));
            mEncoding = cursor.getString(cursor.getColumnIndexOrThrow("encoding"));
            mFlags = cursor.getInt(cursor.getColumnIndexOrThrow("flags"));
            mAccountKey = cursor.getLong(cursor.getColumnIndexOrThrow("accountKey"));
            mUiState = cursor.getInt(cursor.getColumnIndexOrThrow("uiState"));
            mSaveDate = cursor.getLong(cursor.getColumnIndexOrThrow("saveDate"));
            mSenderName = cursor.getString(cursor.getColumnIndexOrThrow("senderName"));
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            // The keys use the same column names that restore reads, so a saved row restores to
            // equal field values.
            values.put("fileName", mFileName);
            values.put("mimeType", mMimeType);
            values.put("size", mSize);
            values.put("contentUri", mContentUri);
            values.put("messageKey", mMessageKey);
            values.put("encoding", mEncoding);
            values.put("flags", mFlags);
            values.put("accountKey", mAccountKey);
            values.put("uiState", mUiState);
            values.put("saveDate", mSaveDate);
            values.put("senderName", mSenderName);
            return values;
        }
    }

    /**
     * A row of the Message table.
     */
    public static final class Message extends EmailContent {

        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/message");

        public long mAccountKey;
        public long mMailboxKey;
        public boolean flagAttachment;

        public Message() {
            mBaseUri = CONTENT_URI;
        }

        public static Message load(Context context, long messageId) {
            return EmailContent.restoreContentWithId(context, Message.class, CONTENT_URI, messageId);
        }

        @Override
        public void restore(Cursor cursor) {
            mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            mAccountKey = cursor.getLong(cursor.getColumnIndexOrThrow("accountKey"));
            mMailboxKey = cursor.getLong(cursor.getColumnIndexOrThrow("mailboxKey"));
            // Only the stored value 1 counts as true; 0 or any other number reads as false.
            flagAttachment = cursor.getInt(cursor.getColumnIndexOrThrow("flagAttachment")) == 1;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("accountKey", mAccountKey);
            values.put("mailboxKey", mMailboxKey);
            // Stored through the Boolean overload of ContentValues.put; restore reads the value
            // back with getInt.
            values.put("flagAttachment", flagAttachment);
            return values;
        }

        /**
         * Points the messages that name a template by its templateID at the template's row id.
         */
        public static void updateTemplateReferences(net.sqlcipher.database.SQLiteDatabase db, String templateId, long templateRecordId) {
            ContentValues values = new ContentValues();
            values.put("irmTemplateRecordID", templateRecordId);
            // Writes to the database directly, not through the ContentResolver, and updates every
            // row whose irmTemplateID equals templateId.
            db.update("Message", values, "irmTemplateID=?", new String[]{templateId});
        }
    }

    /**
     * A row of the Body table: the text and HTML content of a message.
     */
    public static final class Body extends EmailContent {

        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/body");

        public long messageKey;
        public String htmlContent;
        public String textContent;

        public Body() {
            mBaseUri = CONTENT_URI;
        }

        @Override
        public void restore(Cursor cursor) {
            mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            messageKey = cursor.getLong(cursor.getColumnIndexOrThrow("messageKey"));
            htmlContent = cursor.getString(cursor.getColumnIndexOrThrow("htmlContent"));
            textContent = cursor.getString(cursor.getColumnIndexOrThrow("textContent"));
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("messageKey", messageKey);
            values.put("htmlContent", htmlContent);
            values.put("textContent", textContent);
            return values;
        }
    }
}
