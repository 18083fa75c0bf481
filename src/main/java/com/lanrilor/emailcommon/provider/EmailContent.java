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

    public boolean isSaved() {
        return mId > 0;
    }

    /**
     * Inserts a new row, or updates the stored one, and returns the row's uri.
     */
    public Uri save(Context context) {
        if (isSaved()) {
            Uri uri = android.content.ContentUris.withAppendedId(mBaseUri, mId);
            context.getContentResolver().update(uri, toContentValues(), null, null);
            return uri;
        }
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
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            T content = type.newInstance();
            content.restore(cursor);
            return content;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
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
     * The Attachment table.
     */
    public static final class Attachment {

        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/attachment");

        private Attachment() {
        }
    }

    /**
     * The Message table.
     */
    public static final class Message {

        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/message");

        private Message() {
        }

        /**
         * Points the messages that name a template by its templateID at the template's row id.
         */
        public static void updateTemplateReferences(net.sqlcipher.database.SQLiteDatabase db, String templateId, long templateRecordId) {
            ContentValues values = new ContentValues();
            values.put("irmTemplateRecordID", templateRecordId);
            db.update("Message", values, "irmTemplateID=?", new String[]{templateId});
        }
    }
}
