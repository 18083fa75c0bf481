package com.lanrilor.email.crypto;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

/**
 * A hook for customizing the SQLCipher database: sets the key derivation iteration count to 4,000
 * before the key is applied.
 */
class DatabaseCipherHook implements SQLiteDatabaseHook {

    /**
     * Runs before the key is set; the iteration count must match the one used when the file was
     * created, or it will not open.
     */
    @Override
    public void preKey(SQLiteDatabase database) {
        database.execSQL("PRAGMA cipher_default_kdf_iter = '4000';");
    }

    @Override
    public void postKey(SQLiteDatabase database) {

    }
}
