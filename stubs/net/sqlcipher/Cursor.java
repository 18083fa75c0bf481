/*
 * STAND-IN for SQLCipher for Android (net.zetetic:android-database-sqlcipher), which is served only
 * with a native library that cannot load here. It hands every call on to android.database.sqlite;
 * the key is taken but the database file is not encrypted.
 */
package net.sqlcipher;

/**
 * A cursor over a query result.
 */
public interface Cursor extends android.database.Cursor {
}
