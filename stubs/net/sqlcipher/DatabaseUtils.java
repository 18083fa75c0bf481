/*
 * STAND-IN for SQLCipher for Android (net.zetetic:android-database-sqlcipher), which is served only
 * with a native library that cannot load here. It hands every call on to android.database.sqlite;
 * the key is taken but the database file is not encrypted.
 */
package net.sqlcipher;

import android.content.ContentValues;

public class DatabaseUtils {

    public static void appendEscapedSQLString(StringBuilder sb, String sqlString) {
        android.database.DatabaseUtils.appendEscapedSQLString(sb, sqlString);
    }

    public static void cursorRowToContentValues(android.database.Cursor cursor, ContentValues values) {
        android.database.DatabaseUtils.cursorRowToContentValues(cursor, values);
    }
}
