/*
 * Maps the first path segment of each uri through TABLES to a table of the SQLCipher database. The
 * database is opened on first access and shared through the static helper. A second segment is
 * taken as a row id and put first, as "_id=?", into the selection and its arguments. Insert,
 * update and delete each notify observers of the uri they were called with, and each query cursor
 * watches that uri.
 */
package com.lanrilor.email.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.emailcommon.provider.EmailContent;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves the tables of the encrypted email database under content://com.lanrilor.email.provider/PATH
 * and content://com.lanrilor.email.provider/PATH/ID. A "limit" query parameter limits the rows of
 * a query.
 */
public class EmailProvider extends ContentProvider {

    private static final String DATABASE_NAME = "EmailProvider2.db";

    /**
     * Keys are the first path segment of a uri; a key missing here makes getTable throw
     * IllegalArgumentException.
     */
    private static final Map<String, String> TABLES = new HashMap<>();

    static {
        TABLES.put("account", "Account");
        TABLES.put("hostauth", "HostAuth");
        TABLES.put("mailbox", "Mailbox");
        TABLES.put("policy", "Policy");
        TABLES.put("message", "Message");
        TABLES.put("attachment", "Attachment");
        TABLES.put("body", "Body");
        TABLES.put("appState", "email_app_state");
        TABLES.put("certificate", "Certificate");
        TABLES.put("encryptioncert", "EncryptionCertV46");
        TABLES.put("overrideSettings", "override_settings");
        TABLES.put("emailProfile", "EmailProfile");
        TABLES.put("irmtemplate", "IRMTemplate");
        TABLES.put("irmtemplatesettings", "IRMTemplateSettings");
    }

    /**
     * Static, so all provider instances share one open database. resetDatabase clears it, and
     * getDatabase then makes a new helper on the next access.
     */
    private static EmailDatabaseHelper databaseHelper;

    /**
     * Listener that starts the download of an attachment.
     */
    public interface AttachmentDownloadListener {
        void startAttachmentDownload(Context context, long accountId, int attachmentId);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized SQLiteDatabase getDatabase() {
        if (databaseHelper == null) {
            databaseHelper = new EmailDatabaseHelper(getContext(), DATABASE_NAME);
        }
        return databaseHelper.openWritableDatabase();
    }

    /**
     * Closes the database, so the next access opens it again.
     */
    public static synchronized void resetDatabase() {
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
    }

    private static String getTable(Uri uri) {
        // An empty path, such as the bare base uri, has no segment to look up and is treated like
        // an unknown table.
        String table = uri.getPathSegments().isEmpty() ? null : TABLES.get(uri.getPathSegments().get(0));
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    /**
     * Adds the row id of a PATH/ID uri to the selection.
     */
    private static String withId(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        // The caller's selection is wrapped in parentheses so an OR inside it cannot escape the id
        // match; for example "a=1 OR b=2" becomes "_id=? AND (a=1 OR b=2)".
        return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    /**
     * The selection arguments to go with {@link #withId}: the row id first.
     */
    private static String[] withIdArgs(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        // Example: uri message/7 with arguments {"x"} gives {"7", "x"}, matching the placeholder
        // order that withId builds.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        // parseId reads the last path segment and throws NumberFormatException when it is not a
        // number.
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The limit parameter goes to the database query as it stands; when it is absent,
        // getQueryParameter gives null and no limit applies.
        Cursor cursor = getDatabase().query(getTable(uri), projection, withId(uri, selection), withIdArgs(uri, selectionArgs), null, null,
                sortOrder, uri.getQueryParameter("limit"));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getDatabase().insert(getTable(uri), null, values);
        // The row uri is built from the base content uri and the first segment only, so an insert
        // through message/5 still returns message/<new id>.
        Uri rowUri = ContentUris.withAppendedId(Uri.parse(EmailContent.CONTENT_URI + "/" + uri.getPathSegments().get(0)), id);
        // Observers of the uri that was called are notified, not observers of the new row's uri.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = getDatabase().update(getTable(uri), values, withId(uri, selection), withIdArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = getDatabase().delete(getTable(uri), withId(uri, selection), withIdArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
