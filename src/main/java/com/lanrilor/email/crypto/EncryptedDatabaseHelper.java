package com.lanrilor.email.crypto;

import android.content.Context;

import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.email.utility.EmailUtility;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Provides a wrapper to SQLiteOpenHelper that handles the encrypting database.
 */
public abstract class EncryptedDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = EncryptedDatabaseHelper.class.getName();

    private String databaseFileName;
    private final Context context;
    private CipherKeyManager keyManager;

    /**
     * Constructs an EncryptedDatabaseHelper
     *
     * @param context       the application context
     * @param fileName      the name of the SQLite file to open
     * @param factory       an optional class for working with cursors
     * @param schemaVersion version of the SQLite schema
     */
    public EncryptedDatabaseHelper(Context context, String fileName,
                                   SQLiteDatabase.CursorFactory factory, int schemaVersion) {

        // The hook runs around keying so the KDF iteration count is set before the key is applied.
        super(context, fileName, factory, schemaVersion, new DatabaseCipherHook());
        // SQLCipher native libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(context.getApplicationContext());
        this.databaseFileName = fileName;
        this.context = context;
    }

    private void wipeDatabaseOnError(Exception e) {
        // Unable to open the db with the given key... So wipe all data.
        AppLog.reportException(TAG, new Exception("Could not open Database. Wiping app. " + e.getMessage()));
        // Wiping is the recovery path when the stored key cannot open the database; callers then
        // receive null.
        EmailUtility.wipeData(5);
    }

    private CipherKeyManager getKeyManager() {
        if (keyManager == null) {
            keyManager = new CipherKeyManager(context);
        }

        return keyManager;
    }

    /**
     * Opens the database for reading and writing with the stored db key.
     * If it cannot be opened, the app data is wiped.
     *
     * @return a read/write database object, or null if the database could not be opened
     */
    public SQLiteDatabase openWritableDatabase() {
        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase(getKeyManager().getDbKey());
        } catch (SQLiteException e) {
            AppLog.error(TAG, "Error opening database for writing.");
            wipeDatabaseOnError(e);
        }

        return db;
    }

    /**
     * Attaches another Database to this one to allow for cross-database lookups.
     *
     * @param databaseName  name of the database to attach
     * @param attachedAlias alias to use for the attachment
     */
    public void attachDatabase(String databaseName, String attachedAlias) {
        SQLiteDatabase db = openWritableDatabase();
        // The attached database must use the same key as this one.
        String password = getKeyManager().getDbKey();
        db.execSQL("attach '" + databaseName + "' as " + attachedAlias + " KEY '" + password + "'");
    }

    /**
     * Opens the database for reading with the stored db key.
     * If it cannot be opened, the app data is wiped.
     *
     * @return a database object, or null if the database could not be opened
     */
    public SQLiteDatabase openReadableDatabase() {
        SQLiteDatabase db = null;
        try {
            db = super.getReadableDatabase(getKeyManager().getDbKey());
        } catch (SQLiteException e) {
            AppLog.error(TAG, "Error opening database for reading.");
            wipeDatabaseOnError(e);
        }

        return db;
    }

    public String getDatabaseFileName() {
        return databaseFileName;
    }
}
