package com.lanrilor.bizlib.database;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Prepares SQLCipher for the app's encrypted databases.
 */
public class SQLCipherUtility {

    public static void initialize(Context context) {
        SQLiteDatabase.loadLibs(context.getApplicationContext());
    }
}
