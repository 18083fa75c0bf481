package com.lanrilor.email.crypto;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * An helper class to manage database creation and version management with 
 * confidentiality and integrity support using key from EmailKeyManager
 * 
 */
public abstract class AWSQLiteOpenHelper extends SQLiteOpenHelper
{
    
	/**
     * Key manager to get database key
     */
    private EmailKeyManager keyManager;
    
    /**
     * Name to the database
     */
    private String databaseName;

    /**
     * Create a helper object to create, open, and/or manage a database. The database is not actually created or opened
     * until one of {@link #getWritableDatabase} or {@link #getReadableDatabase} is called.
     * 
     * @param context to use to open or create the database
     * @param databaseName of the database file, or null for an in-memory database
     * @param factory to use for creating cursor objects, or null for the default
     * @param version number of the database(starting at 1); if the database is older, {@link #onUpgrade} will be used
     *            to upgrade the database.
     */
    public AWSQLiteOpenHelper(final Context context, final String databaseName, final SQLiteDatabase.CursorFactory factory,
            final int version)
    {
        // The hook runs around keying of every database this helper opens, so the KDF iteration
        // setting applies to all of them.
        super(context, databaseName, factory, version, new SQLiteDatabaseHook()
        {
            @Override
            public void preKey(SQLiteDatabase dbName)
            {
            	// Issued before the key is applied, because the iteration count must be in place
            	// when the key is derived; files created with a different count would not open
            	// with this setting.
            	dbName.execSQL("PRAGMA cipher_default_kdf_iter = '4000';");
            }

            @Override
            public void postKey(SQLiteDatabase dbName)
            {
                // Do nothing
        	}
        });

        // Native SQLCipher libraries are loaded before any open call; the super constructor does
        // not open the database.
        SQLiteDatabase.loadLibs(context.getApplicationContext());
        this.databaseName = databaseName;
        keyManager = EmailKeyManager.getInstance(context);
    }

    /**
     * Opens a encrypted writable database, create and/or update the database if needed or throw a SQLException
     * 
     * @return SQLiteDatabase and throw SQLException, More information {@link SQLiteOpenHelper#getWritableDatabase}
     */
    public SQLiteDatabase openWritableEncrypted()
    {
        // The database key is read and decrypted from preferences on every open, so a key rotated
        // by EmailKeyManager takes effect on the next open.
        SQLiteDatabase database = super.getWritableDatabase(keyManager.getDbKey());
        return database;
    }
    
    /**
     * Attaches the database specified to the source database
     *
     * @param attachedDatabaseName The name of the database to attach
     * @param dbAttachName The name of the database attached to the source
     */
    public final void attachDatabase(String attachedDatabaseName, String dbAttachName)
    {
        // The main database is opened first so the attach runs on a keyed connection.
        SQLiteDatabase db = openWritableEncrypted();
        String dbKey = keyManager.getDbKey();
        // The attached file is keyed with the same database key as the main one. Names and key are
        // concatenated into the SQL text, so a quote in any of them changes the statement.
        String attachSQL = "attach '"
                + attachedDatabaseName
                + "' as "
                + dbAttachName
                + " KEY '"
                + dbKey
                + "'";
        db.execSQL(attachSQL);
    }
    
    /**
     * Create and/or open a encrypted readable database
     *
     * @return SQLiteDatabase and throw SQLException, More information {@link SQLiteOpenHelper#getReadableDatabase}
     */
    public final SQLiteDatabase openReadableEncrypted()
    {
        SQLiteDatabase database = super.getReadableDatabase(keyManager.getDbKey());
        return database;
    }
    
    /**
     * Gets the name of the database
     *
     * @return String The database name
     */
    public final String getDatabaseName()
    {
        return databaseName;
    }
    
}
