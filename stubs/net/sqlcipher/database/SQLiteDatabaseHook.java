/*
 * STAND-IN for SQLCipher for Android (net.zetetic:android-database-sqlcipher), which is served only
 * with a native library that cannot load here. It hands every call on to android.database.sqlite;
 * the key is taken but the database file is not encrypted.
 */
package net.sqlcipher.database;

/**
 * Called around the keying of a database when it is opened.
 */
public interface SQLiteDatabaseHook {

    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
