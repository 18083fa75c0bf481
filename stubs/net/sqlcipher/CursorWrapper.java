/*
 * STAND-IN for SQLCipher for Android (net.zetetic:android-database-sqlcipher), which is served only
 * with a native library that cannot load here. It hands every call on to android.database.sqlite;
 * the key is taken but the database file is not encrypted.
 */
package net.sqlcipher;

/**
 * Wraps a cursor of android.database.sqlite as a net.sqlcipher.Cursor.
 */
public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
