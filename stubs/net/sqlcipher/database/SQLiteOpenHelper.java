/*
 * STAND-IN for SQLCipher for Android (net.zetetic:android-database-sqlcipher), which is served only
 * with a native library that cannot load here. It hands every call on to android.database.sqlite;
 * the key is taken but the database file is not encrypted.
 */
package net.sqlcipher.database;

import android.content.Context;

/**
 * Opens a database file of the app, creating or upgrading it to the helper's version.
 */
public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final int version;
    private final SQLiteDatabaseHook hook;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, SQLiteDatabaseHook hook) {
        this.context = context;
        this.name = name;
        this.version = version;
        this.hook = hook;
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (database != null && database.isOpen()) {
            return database;
        }
        context.getDatabasePath(name).getParentFile().mkdirs();
        SQLiteDatabase opened = SQLiteDatabase.openDatabase(context.getDatabasePath(name).getPath(), password, null,
                SQLiteDatabase.CREATE_IF_NECESSARY, hook);
        int current = opened.getVersion();
        if (current != version) {
            opened.beginTransaction();
            try {
                if (current == 0) {
                    onCreate(opened);
                } else {
                    onUpgrade(opened, current, version);
                }
                opened.setVersion(version);
                opened.setTransactionSuccessful();
            } finally {
                opened.endTransaction();
            }
        }
        onOpen(opened);
        database = opened;
        return opened;
    }

    public SQLiteDatabase getWritableDatabase(char[] password) {
        return getWritableDatabase(new String(password));
    }

    public SQLiteDatabase getReadableDatabase(String password) {
        return getWritableDatabase(password);
    }

    public SQLiteDatabase getReadableDatabase(char[] password) {
        return getWritableDatabase(password);
    }

    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }
}
