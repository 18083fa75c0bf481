/*
 * Serves rows of a SQLCipher database through a content provider and uses each URI's last path
 * segment as the table name. Query, insert, update and delete all open the database lazily and
 * hold the helper's shared lock around the database call. Insert, update and delete also notify
 * observers of the URI after the lock is released. onCreate only publishes the content URIs of the
 * two per-app data usage tables and does no database work.
 */
package com.lanrilor.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.keymanagement.KeyUtils;
import com.lanrilor.storage.schema.PerAppDataUsage;
import com.lanrilor.storage.schema.PerAppDataUsageTemp;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The app's "<package>.securepreferences" provider: each path names a table of the SDK database
 * (awsdk.db, opened with the master key). The path "clearSharedPreference" empties the secure
 * preference stores. It gives the per-app data usage tables their content URIs.
 */
public class SecurePreferencesProvider extends ContentProvider {

    /**
     * A delete whose last segment is this name empties every table in STORES instead of deleting
     * from a table with this name.
     */
    private static final String CLEAR = "clearSharedPreference";
    private static final String[] STORES = {"sdkSettingsTable", "appSettingsTable", "credentialTable"};

    private SqlCipherDatabaseHelper helper;

    @Override
    public boolean onCreate() {
        Uri content = Uri.parse("content://" + getContext().getPackageName() + ".securepreferences");
        PerAppDataUsage.setUri(content.buildUpon().appendPath("perAppDataUsageTable").build());
        PerAppDataUsageTemp.setUri(content.buildUpon().appendPath("perAppDataUsageTempTable").build());
        return true;
    }

    private synchronized SQLiteDatabase database() {
        if (helper == null) {
            helper = new SqlCipherDatabaseHelper(getContext(), "awsdk_db_migrated");
        }
        // The helper is created once under this method's monitor. The key comes from KeyUtils on
        // every call and is passed to open the writable database.
        return helper.getWritableDatabase(KeyUtils.getEncodedKey(getContext()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SqlCipherDatabaseHelper.acquireLock();
        try {
            return database().query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
        } finally {
            SqlCipherDatabaseHelper.releaseLock();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        SqlCipherDatabaseHelper.acquireLock();
        try {
            // CONFLICT_REPLACE makes an insert that clashes with an existing unique key replace
            // that row. SQLite reports failure as -1.
            id = database().insertWithOnConflict(uri.getLastPathSegment(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            SqlCipherDatabaseHelper.releaseLock();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // A failed insert (-1) returns null. Otherwise the row id is appended, e.g. id 7 gives
        // .../perAppDataUsageTable/7.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        SqlCipherDatabaseHelper.acquireLock();
        try {
            count = database().update(uri.getLastPathSegment(), values, selection, selectionArgs);
        } finally {
            SqlCipherDatabaseHelper.releaseLock();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SqlCipherDatabaseHelper.acquireLock();
        try {
            if (CLEAR.equals(uri.getLastPathSegment())) {
                for (String store : STORES) {
                    // The selection and its arguments are ignored here. Each listed table is
                    // emptied completely and the deleted counts are added up.
                    count += database().delete(store, null, null);
                }
            } else {
                count = database().delete(uri.getLastPathSegment(), selection, selectionArgs);
            }
        } finally {
            SqlCipherDatabaseHelper.releaseLock();
        }
        // Observers are notified even when no rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
