package com.lanrilor.email.crypto;

import android.content.Context;

import java.io.File;

public class AWSQLCipherUtils {

    /**
     * True if either the body database or the main provider database file is already present; the
     * files are only checked for existence, not opened.
     */
    public static boolean hasEncryptedDatabase(Context context)
    {
        return databaseExists(context, "EmailProviderBody.db") || databaseExists(context, "EmailProvider.db");
    }

    /**
     * Check if database exists or not
     * @param context valued context object
     * @param name database name
     * @return boolean result
     */
    private static boolean databaseExists(Context context, String name)
    {
        // A null context, null name or blank name counts as "no database" rather than throwing.
        if (context == null || name == null || name.trim().length() == 0)
        {
            return false;
        }

        File file = context.getDatabasePath(name);
        return file.exists();
    }

    static public class Cursor {
    }

}
