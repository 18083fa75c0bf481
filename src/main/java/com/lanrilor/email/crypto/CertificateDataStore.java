/*
 * Persists certificates and their keys in a Certificate table, reached through the email content
 * provider at the certificate path under EmailContent.CONTENT_URI. The static methods build the
 * table at schema creation or upgrade, with or without the trustStatus column. The instance
 * methods serve CertificateManagerImpl's store interface through the Context's ContentResolver.
 * Each public method lowercases its alias first, so rows are keyed by lowercase alias whatever
 * case the caller passes. Each read method queries one column for the alias and returns the first
 * row's value, or null when no row matches.
 */
package com.lanrilor.email.crypto;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.provider.EmailContent;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class CertificateDataStore implements CertificateManagerImpl.CertificateStore {

    private Context context;
    /**
     * Content URI formed by appending "/certificate" to the provider's base URI; every query,
     * insert, update and delete in this class goes through it.
     */
    private static final Uri certificateUri = Uri.parse(EmailContent.CONTENT_URI+"/certificate");

    CertificateDataStore(Context context) {
        this.context = context;
    }

    /**
     * Schema without trustStatus. The unique alias column allows at most one row per alias, and
     * type holds a CertType ordinal.
     */
    static String createCertificateTableSql() {
        return "create table Certificate ("
                + "_id integer primary key autoincrement, "
                + "alias text unique, "
                + "type integer, "
                + "data blob, "
                + "publicKey blob, "
                + "privateKey blob, "
                + "certChain blob);";
    }

    public static void createCertificateTable(SQLiteDatabase database) {
        String sqlCommand = createCertificateTableSql();
        database.execSQL(sqlCommand);
    }

    /**
     * Upgrade step that adds trustStatus with default NOT_TRUSTED, so existing rows read as not
     * trusted. It then marks as TRUSTED each row whose alias appears in trustedCertAliasList. A
     * null or empty list leaves every row at the default, and list aliases are matched exactly as
     * given, without lowercasing.
     */
    public static void addTrustStatusColumn(SQLiteDatabase database, List<String> trustedCertAliasList) {
        database.execSQL("alter table Certificate add column trustStatus" +
                " text DEFAULT " + LanriLorEmailEnums.CertTrustStatus.NOT_TRUSTED.toString() + ";");
        //Update existing trusted certs with the database update
        if (trustedCertAliasList != null && trustedCertAliasList.size() != 0) {
            ContentValues values = new ContentValues();
            values.put("trustStatus", LanriLorEmailEnums.CertTrustStatus.TRUSTED.toString());
            for (String alias : trustedCertAliasList) {
                database.update("Certificate", values, "alias=?", new String[]{alias});
            }
        }
    }

    /**
     * Same columns as createCertificateTableSql plus trustStatus, so a freshly created table
     * matches one that went through addTrustStatusColumn.
     */
    static String createCertificateTableWithTrustSql() {
        return "create table Certificate ("
                + "_id integer primary key autoincrement, "
                + "alias text unique, "
                + "type integer, "
                + "data blob, "
                + "publicKey blob, "
                + "privateKey blob, "
                + "certChain blob, "
                + "trustStatus text DEFAULT " + LanriLorEmailEnums.CertTrustStatus.NOT_TRUSTED.toString()
                + ");";
    }

    public static void createCertificateTableWithTrust(SQLiteDatabase database) {
        String sqlCommand = createCertificateTableWithTrustSql();
        database.execSQL(sqlCommand);
    }

    /**
     * Returns true only when a row with exactly this alias exists; saveCertificate passes an alias
     * that is already lowercased. A null cursor counts as absent.
     */
    private boolean certificateExists(String alias) {
        Cursor cursor = context.getContentResolver()
                .query(certificateUri, new String[]{
                                "alias"},
                        "alias=?", new String[]{alias}, null);
        if (cursor == null) {
            return false;
        }
        try {
            if (cursor.moveToFirst()) {
                String certAlias = cursor.getString(0);
                return alias.equals(certAlias);
            }
        } finally {
            cursor.close();
        }

        return false;
    }

    @Override
    public int setTrustStatus(String alias, LanriLorEmailEnums.CertTrustStatus trustStatus) {
        alias = alias.toLowerCase();
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // Stored as the enum's text, which getTrustStatus turns back into the enum with valueOf.
        values.put("trustStatus", trustStatus.toString());
        // Returns the number of rows changed: 0 when no certificate has this alias, and never more
        // than 1 because alias is unique.
        int rowsUpdated = contentResolver.update(certificateUri, values, "alias=?", new String[]{alias});
        return rowsUpdated;
    }

    @Override
    public boolean deleteCertificate(String alias) {
        alias = alias.toLowerCase();
        int rowsDeleted = context.getContentResolver().delete(certificateUri, "alias=?", new String[]{alias});
        return rowsDeleted > 0;
    }

    @Override
    public boolean saveCertificate(String alias, CertificateManager.CertType certType, byte[] certBytes, byte[] pubKey, byte[] privKey,
                                   byte[] certChain) {
        alias = alias.toLowerCase();
        boolean successfullyAdded = true;
        // An alias that already exists is left untouched and still reports success, so replacing a
        // certificate needs deleteCertificate first.
        if (!certificateExists(alias)) {
            ContentValues values = new ContentValues();
            values.put("alias", alias);
            // Stores the enum ordinal, so reordering CertType would change what existing rows
            // mean.
            values.put("type", certType.ordinal());
            values.put("data", certBytes);
            values.put("publicKey", pubKey);
            values.put("privateKey", privKey);
            values.put("certChain", certChain);
            Uri uri = context.getContentResolver().insert(certificateUri, values);
            // insert returns null when the provider could not add the row, which turns into a
            // false result.
            if (uri == null) {
                successfullyAdded = false;
            }
        }
        return successfullyAdded;
    }

    @Override
    public byte[] getCertBytes(String alias) {
        alias = alias.toLowerCase();
        byte[] certBytes = null;
        // Reads the publicKey column for this alias, not the data column.
        Cursor cursor = context.getContentResolver()
                .query(certificateUri, new String[]{
                                "publicKey"},
                        "alias=?", new String[]{alias}, null);
        try {
            if (cursor.moveToNext()) {
                certBytes = cursor.getBlob(0);
            }
            return certBytes;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public byte[] getPrivateKeyBytes(String alias) {
        alias = alias.toLowerCase();
        byte[] privKeyBytes = null;
        Cursor cursor = context.getContentResolver()
                .query(certificateUri, new String[]{
                                "privateKey"},
                        "alias=?", new String[]{alias}, null);
        try {
            if (cursor.moveToNext()) {
                privKeyBytes = cursor.getBlob(0);
            }
            return privKeyBytes;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public byte[] getCertChainBytes(String alias) {
        alias = alias.toLowerCase();
        byte[] certChainBytes = null;
        Cursor cursor = context.getContentResolver()
                .query(certificateUri, new String[]{
                                "certChain"},
                        "alias=?", new String[]{alias}, null);
        try {
            if (cursor.moveToNext()) {
                certChainBytes = cursor.getBlob(0);
            }
            return certChainBytes;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public LanriLorEmailEnums.CertTrustStatus getTrustStatus(String alias) {
        alias = alias.toLowerCase();
        LanriLorEmailEnums.CertTrustStatus trustStatus = null;
        Cursor cursor = context.getContentResolver()
                .query(certificateUri, new String[]{
                                "trustStatus"},
                        "alias=?", new String[]{alias}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    // valueOf throws IllegalArgumentException if the stored text is not a
                    // CertTrustStatus name; rows in a table with the trustStatus column hold
                    // NOT_TRUSTED unless set otherwise.
                    trustStatus = LanriLorEmailEnums.CertTrustStatus.valueOf(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return trustStatus;
    }

}
