/*
 * Stores certificate material in a Certificate table keyed by a unique alias. The static methods
 * run SQL directly on a SQLCipher database to create or upgrade the table. The instance methods go
 * through the ContentResolver at one certificate URI instead. Each public instance method
 * lowercases the alias first, so inserts and lookups agree on case. Reads return the first
 * matching row's column, or null when no row matches.
 */
package com.lanrilor.email.crypto;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.email.crypto.CertificateManager.CertType;
import com.lanrilor.email.utility.LanriLorEmailEnums.CertTrustStatus;
import com.lanrilor.emailcommon.provider.EmailContent;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class CertificateDaoSQLCipher implements SQLCipherCertificateManager.CertificateDao {

    private Context context;
    /**
     * Every resolver call in this class targets this one URI, built by appending "/certificate" to
     * the provider base.
     */
    private static final Uri certificateUri = Uri.parse(EmailContent.CONTENT_URI_BASE + "/certificate");

    /**
     * The context is kept so that each call can fetch a ContentResolver.
     */
    CertificateDaoSQLCipher(Context context) {
        this.context = context;
    }

    /**
     * Creates the Certificate table in the database
     * This table is used to store certificates used for certificate based authentication
     *
     * @param db The database used by the account provider
     */
    public static void createCertificateTable(SQLiteDatabase db) {
        // This schema has no trustStatus column; addTrustStatusColumn adds it later. Because alias
        // is unique, SQLite rejects a second row with the same alias.
        db.execSQL("create table Certificate (_id integer primary key autoincrement, alias text unique, type integer, data blob, publicKey blob, privateKey blob, certChain blob);");
    }

    /**
     * Upgrade step: the new column defaults every existing row to NOT_TRUSTED, then only the
     * listed aliases are set to TRUSTED. A null or empty list leaves all rows NOT_TRUSTED. Aliases
     * here are matched exactly as given, without the lowercasing the instance methods apply.
     */
    public static void addTrustStatusColumn(SQLiteDatabase db, List<String> aliases) {
        db.execSQL("alter table Certificate add column trustStatus text DEFAULT "
                + CertTrustStatus.NOT_TRUSTED.toString() + ";");

        // Mark the given certificates as TRUSTED.
        if (aliases != null && aliases.size() != 0) {
            ContentValues values = new ContentValues();
            values.put("trustStatus", CertTrustStatus.TRUSTED.toString());
            for (String alias : aliases) {
                // Runs one update per alias; an alias with no row matches zero rows and raises no
                // error.
                db.update("Certificate", values, "alias=?", new String[]{alias});
            }
        }
    }

    /**
     * Gives the same final schema as createCertificateTable followed by addTrustStatusColumn, but
     * in one statement.
     */
    public static void createCertificateTableWithTrust(SQLiteDatabase db) {
        db.execSQL("create table Certificate (_id integer primary key autoincrement, alias text unique, type integer, data blob, publicKey blob, privateKey blob, certChain blob, trustStatus text DEFAULT "
                + CertTrustStatus.NOT_TRUSTED.toString()
                + ");");
    }

    /**
     * Returns true only when the first returned row's alias equals the argument exactly; a null
     * cursor or an empty result gives false. insertCertificate passes an alias that is already
     * lowercased.
     */
    private boolean aliasExists(String alias) {
        boolean aliasExists = false;

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(certificateUri, new String[] { "alias" }, "alias=?", new String[] { alias }, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String savedAlias = cursor.getString(0);
                    if (alias.equals(savedAlias)) {
                        aliasExists = true;
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return aliasExists;
    }

    @Override
    public final int updateTrustStatus(String alias, CertTrustStatus trustStatus) {
        alias = alias.toLowerCase();
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("trustStatus", trustStatus.toString());

        // Returns the number of rows updated, which is 0 when the alias is not stored.
        return resolver.update(certificateUri, values, "alias=?", new String[]{alias});
    }

    @Override
    public final boolean deleteCertificate(String alias) {
        alias = alias.toLowerCase();

        ContentResolver resolver = context.getContentResolver();
        int result = resolver.delete(certificateUri, "alias=?", new String []{alias});
        // True when at least one row was deleted; an unknown alias gives false.
        return (result > 0);
    }

    @Override
    public final boolean insertCertificate(String alias,
                                     CertType type, byte[] data, byte[] publicKey, byte[] privateKey, byte[] certChain) {
        // Starting at true means an alias that already exists counts as success, and its stored
        // row is not overwritten. Example: with "cert" stored, inserting "Cert" lowercases to
        // "cert", finds it, and returns true without writing.
        boolean result = true;
        alias = alias.toLowerCase();

        // Insert only if the alias is not stored yet.
        if (!aliasExists(alias)) {
            ContentResolver resolver = context.getContentResolver();

            ContentValues values = new ContentValues();
            values.put("alias", alias);
            // The type is stored as the enum ordinal, so reordering the CertType constants changes
            // the meaning of rows already stored.
            values.put("type", type.ordinal());
            values.put("data", data);
            values.put("publicKey", publicKey);
            values.put("privateKey", privateKey);
            values.put("certChain", certChain);

            // insert returns the new row's URI; null is reported as failure.
            result = (resolver.insert(certificateUri, values) != null);
        }

        return result;
    }

    @Override
    public final byte[] getPublicKey(String alias) {
        alias = alias.toLowerCase();
        byte[] publicKey = null;
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(certificateUri,
                new String[]{"publicKey"}, "alias=?", new String[]{alias}, null);

        try {
            // Only the first matching row is read; with no match the result stays null.
            if (cursor.moveToNext()) {
                publicKey = cursor.getBlob(0);
            }
        } finally {
            if( cursor != null) {
                cursor.close();
            }

        }

        return publicKey;
    }

    @Override
    public final byte[] getPrivateKey(String alias) {
        alias = alias.toLowerCase();
        byte[] privateKey = null;
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(certificateUri,
                new String[]{"privateKey"}, "alias=?", new String[]{alias}, null);

        try {
            if (cursor.moveToNext()) {
                privateKey = cursor.getBlob(0);
            }
        } finally {
            if( cursor != null) {
                cursor.close();
            }
        }

        return privateKey;
    }

    @Override
    public final byte[] getCertChain(String alias) {
        alias = alias.toLowerCase();
        byte[] certChain = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(certificateUri,
                new String[]{"certChain"}, "alias=?", new String[]{alias}, null);

        try {
            if (cursor.moveToNext()) {
                certChain = cursor.getBlob(0);
            }
        } finally {
            if( cursor != null) {
                cursor.close();
            }

        }
        return certChain;
    }

    @Override
    public final CertTrustStatus getTrustStatus(String alias) {
        CertTrustStatus trustStatus = null;
        alias = alias.toLowerCase();

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(certificateUri, new String[] { "trustStatus" }, "alias=?", new String[] { alias }, null);

        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    // valueOf needs the stored text to be an exact CertTrustStatus constant name;
                    // any other text throws IllegalArgumentException.
                    trustStatus = CertTrustStatus.valueOf(cursor.getString(0));
                }
            }
            finally {
                cursor.close();
            }
        }

        return trustStatus;
    }

}
