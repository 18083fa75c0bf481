/*
 * Stores S/MIME encryption certificates for email addresses in two places. The certificate bytes
 * go to a CertificateManager under an alias derived from those bytes. The EncryptionCert table,
 * reached through a content URI, holds one metadata row per alias: address, preferred flag,
 * validity dates and key algorithm. storeCertificate normalises the address and then either
 * updates the preferred flag of a cert already on record or adds the cert to the manager, parses
 * it and inserts its row. It removes the manager entry again if a later step fails.
 * findCertificates rebuilds ECert objects by joining each row with the cert the manager returns.
 * init must be called before getInstance returns anything other than null. The static methods work
 * on a raw SQLiteDatabase to create the table, migrate it to the V46 layout and list trusted
 * aliases.
 */
package com.lanrilor.email.smime.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.lanrilor.email.Email;
import com.lanrilor.email.crypto.CertificateManager;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.exchange.keystore.CertificateUtility;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class PersistentEncryptionCertDao extends BaseEncryptionCertDao {
    private static final String TAG = PersistentEncryptionCertDao.class
            .getSimpleName();

    private final Context context;
    private final CertificateManager certificateManager;
    /**
     * Stays null until init is called.
     */
    private static PersistentEncryptionCertDao instance = null;
    private static final Uri ENCRYPTION_CERT_URI = Uri.parse(EmailContent.BASE_URI
            + "/encryptioncert");

    private PersistentEncryptionCertDao(Context context) {
        super();
        this.context = context;
        // The certificate manager is fetched once here and used by every later lookup, add and
        // remove.
        this.certificateManager = Email.getCertificateManager();
    }

    /**
     * Internally, constructs ECert object based on a cursor pointing to the
     * EncryptionCert table row.
     *
     * @param cursor
     *            pointing to a row of the EncryptionCert table
     *
     * @return constructed ECert object or null
     */
    private ECert createECertFromCursor(String emailAddress, Cursor cursor) {
        // Uses the emailAddress argument rather than the row's own column. It does not move or
        // close the cursor, so the caller must position it on a row first. It returns null when
        // the manager has no certificate for the alias or the certificate cannot be encoded.
        ECert ret = null;
        String certManagerAlias = cursor.getString(cursor
                .getColumnIndexOrThrow("certManagerAlias"));

        // get cert from cert manager
        X509Certificate cert = certificateManager.getCertificate(certManagerAlias);
        if (cert == null) {
            Log.e(TAG,
                    "createECertFromCurrentCursorPosition(): failed to get cert from CertificateManager");
        } else {
            byte[] certBytes;
            try {
                certBytes = cert.getEncoded();
            } catch (CertificateEncodingException e) {
                Log.e(TAG,
                        "createECertFromCurrentCursorPosition(): failed to get encoded cert",
                        e);
                return ret;
            }
            // Preferred is stored as an integer, and any non-zero value reads as true.
            boolean preferred = cursor.getInt(cursor
                    .getColumnIndexOrThrow("preferred")) != 0;
            long notBeforeDate = cursor.getLong(cursor
                    .getColumnIndexOrThrow("notBeforeDate"));
            long notAfterDate = cursor.getLong(cursor
                    .getColumnIndexOrThrow("notAfterDate"));
            String keyAlgorithm = cursor.getString(cursor
                    .getColumnIndexOrThrow("algorithm"));
            ret = new ECert(emailAddress, preferred, certBytes,
                    certManagerAlias, notBeforeDate, notAfterDate,
                    keyAlgorithm);
        }
        return ret;
    }

    /**
     * Only the first row is examined, which is the only row because certManagerAlias is unique.
     * The result is null when the alias belongs to a different address. The comparison is an exact
     * equals, so callers pass the already-lowercased address.
     */
    private ECert findCert(String certManagerAlias, String emailAddress) {
        ContentResolver contentResolver = context.getContentResolver();
        String where = "certManagerAlias='" + certManagerAlias + "'";
        Cursor cursor = contentResolver.query(ENCRYPTION_CERT_URI, null, where,
                null, null);
        ECert ret = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()
                        && emailAddress.equals(cursor.getString(cursor
                                .getColumnIndexOrThrow("emailAddress")))) {
                    ret = createECertFromCursor(emailAddress, cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return ret;
    }

    static EncryptionCertDao getInstance() {
        return instance;
    }

    /**
     * Each call replaces any earlier instance.
     */
    public static void init(Context context) {
        instance = new PersistentEncryptionCertDao(context);
    }

    public static void createTable(SQLiteDatabase db) {
        // certManagerAlias is unique, so a given certificate can have only one row whatever the
        // address. trustStatus defaults to the NOT_TRUSTED enum's string form.
        final String SQL = "create table " + "EncryptionCert"
                + " (_id integer primary key autoincrement, "
                + "certManagerAlias text unique, " + "emailAddress text, "
                + "preferred integer, " + "notBeforeDate integer, "
                + "notAfterDate integer, " + "algorithm text, "
                + "trustStatus text DEFAULT "
                + LanriLorEmailEnums.CertTrustStatus.NOT_TRUSTED.toString()
                + " " + ");";
        db.execSQL(SQL);
    }

    /**
     * Sets preferred state of cert in db
     *
     * @return true if operation was successful
     */
    private boolean setPreferred2(String addr, String certAlias,
            boolean newPreferred) {
        // Returns false when the alias has no row. Returns true without writing when the stored
        // flag already equals newPreferred. Otherwise it writes the new flag and succeeds only if
        // exactly one row changed.
        ContentResolver contentResolver = context.getContentResolver();
        String where = "certManagerAlias='" + certAlias + "'";
        Cursor cursor = contentResolver.query(ENCRYPTION_CERT_URI,
                new String[] { "preferred" }, where, null, null);
        if (cursor == null) {
            Log.w(TAG,
                    "setPreferred(): no encryption certs found with specified cert alias (null cursor)");
        } else {
            boolean currentPreferred;
            try {
                if (cursor.getCount() <= 0) {
                    Log.w(TAG,
                            "setPreferred(): no encryption certs found with specified cert alias");
                    return false;
                }
                cursor.moveToFirst();
                currentPreferred = cursor.getInt(0) != 0;
            } finally {
                cursor.close();
            }
            if (currentPreferred == newPreferred) {
                return true;
            }
            ContentValues values = new ContentValues(1);
            // Setting a cert as preferred first clears the flag on every row of the address, so at
            // most one cert per address stays preferred. For example, if A is preferred and B is
            // set: A and B become 0, then B becomes 1, one row is updated, and the method returns
            // true.
            if (newPreferred) {
                values.put("preferred", 0);
                where = "emailAddress=?";
                contentResolver.update(ENCRYPTION_CERT_URI, values,
                        where, new String[] { addr });
            }
            // The same ContentValues is reused, and this put overwrites the 0 written above for
            // the final single-row update.
            values.put("preferred", newPreferred ? 1 : 0);
            where = "certManagerAlias='" + certAlias + "'";
            int updated = contentResolver.update(ENCRYPTION_CERT_URI,
                    values, where, null);
            if (updated == 1) {
                return true;
            }
            Log.e(TAG,
                    "setPreferred(): cannot update cert with preferred value. updated: "
                            + updated);
            return false;
        }
        // Reached only when the query returned a null cursor.
        return false;
    }

    /**
     * Creates a version 46 of the EncryptionCert db table.
     */
    public static void createTableV46(SQLiteDatabase db) {
        // Same columns as createTable except trustStatus.
        final String SQL = "create table " + "EncryptionCertV46"
                + " (_id integer primary key autoincrement, "
                + "certManagerAlias text unique, " + "emailAddress text, "
                + "preferred integer, " + "notBeforeDate integer, "
                + "notAfterDate integer, " + "algorithm text" + ");";
        db.execSQL(SQL);
    }

    public static List<String> getTrustedCertAliases(SQLiteDatabase db) {
        // Runs directly on the database without the content provider. It returns an empty list
        // when no row has the TRUSTED string form or the cursor is null.
        String querySQL = "select certManagerAlias from EncryptionCert where trustStatus=?;";

        String[] parameters = new String[]{LanriLorEmailEnums.CertTrustStatus.TRUSTED.toString()};
        List<String> ret = new ArrayList<>();
        Cursor cursor = db.rawQuery(querySQL, parameters);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ret.add(cursor.getString(0));
                  }
            } finally {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Migrates the EncryptionCert table to version 46. This will preserve all
     * previously stored certs.
     */
    public static void migrateToV46(SQLiteDatabase db) {
        // create the V46 table
        final String sql1 = "CREATE TABLE " + "EncryptionCertV46"
                + " (_id integer primary key autoincrement, "
                + "certManagerAlias text unique, " + "emailAddress text, "
                + "preferred integer, " + "notBeforeDate integer, "
                + "notAfterDate integer, " + "algorithm text" + ");";
        // Uses the same column layout as createTableV46, with no trustStatus column.
        db.execSQL(sql1);
        // copy all rows into the V46 table
        final String sql2 = "INSERT INTO "
                + "EncryptionCertV46"
                + " SELECT "
                + "null,certManagerAlias,emailAddress,preferred,notBeforeDate,notAfterDate,algorithm"
                + " FROM " + "EncryptionCert" + ";";
        // Inserting null into _id lets autoincrement assign fresh ids. The selected column order
        // must match the V46 definition, and trustStatus values are dropped.
        db.execSQL(sql2);
        // drop old table
        db.execSQL("DROP TABLE IF EXISTS " + "EncryptionCert" + ";");
    }

    @Override
    protected final ArrayList<ECert> findCertificates(String emailAddress) {
        // Uses the same trim and lowercase normalisation as storeCertificate, so stored and
        // queried addresses match regardless of case or surrounding spaces. A null address throws
        // NullPointerException here.
        emailAddress = emailAddress.trim().toLowerCase();
        ArrayList<ECert> ret = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        String where = "emailAddress=?";
        Cursor cursor;
        cursor = contentResolver.query(ENCRYPTION_CERT_URI, null, where,
                new String[] { emailAddress }, null);
        if (cursor != null) {
            try {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    // Rows whose certificate cannot be fetched from the manager or encoded come
                    // back null and are skipped, so the list can be shorter than the row count.
                    ECert cert = createECertFromCursor(emailAddress, cursor);
                    if (cert != null) {
                        ret.add(cert);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return ret;
    }

    @Override
    public final void storeCertificate(String emailAddress, byte[] certBytes) {
        // Certificates stored through this overload are not marked preferred.
        storeCertificate(emailAddress, certBytes, false);
    }

    @Override
    public final void storeCertificate(String emailAddress,
            byte[] certBytes, boolean preferred) {
        if (emailAddress == null || emailAddress.trim().length() == 0) {
            throw new IllegalArgumentException("String emailAddress");
        }
        emailAddress = emailAddress.trim().toLowerCase();
        if (certBytes == null || certBytes.length == 0) {
            throw new IllegalArgumentException(
                    "byte[] cert null or zero-length");
        }

        // create manager alias
        String certManagerAlias = CertificateUtility.getAlias(certBytes);
        // check if this certificate already exists in db
        ECert cert = findCert(certManagerAlias, emailAddress);
        // For a certificate already on record, only the preferred flag can change. Nothing is
        // re-added to the manager or the table.
        if (cert != null) {
            if (cert.isPreferred() == preferred) {
                return;
            }
            if (!ECert.class.isInstance(cert)) {
                Log.e(TAG,
                        "setPreferred(): argument \"cert\" is not of type "
                                + ECert.class.getSimpleName()
                                + ". cert: " + cert);
            } else {
                ECert myCert = cert;
                // The in-memory flag changes only when the database update reports success.
                if (setPreferred2(myCert.getEmailAddress(), myCert.getCertManagerAlias(), preferred)) {
                    myCert.setPreferred(preferred);
                }
            }
        } else {
            // need to add certificate to db, add cert first, then insert record
            // into db
            if (!certificateManager.addCertificate(certManagerAlias,
                    CertificateManager.CertType.X509, certBytes, null)) {
                throw new IllegalArgumentException(
                        "cannot add cert to certificate manager");
            }

            // parse certificate to store in db
            X509Certificate x509cert;
            try {
                // Both parse failures are rethrown as IllegalArgumentException after the manager
                // entry is removed.
                x509cert = parseCertificate(certBytes);
            } catch (CertificateException e) {
                // remove cert from manager
                certificateManager.removeCertificate(certManagerAlias);
                throw new IllegalArgumentException(e);
            } catch (IOException e) {
                // remove cert from manager
                certificateManager.removeCertificate(certManagerAlias);
                throw new IllegalArgumentException(e);
            }
            PublicKey publicKey = x509cert.getPublicKey();
            if (publicKey == null) {
                certificateManager.removeCertificate(certManagerAlias);
                throw new IllegalArgumentException(
                        "cert does not have a public key");
            }

            // preferred is not part of the insert. setPreferred2 writes it afterwards and, when it
            // is true, also clears the flag on the address's other rows.
            ContentValues values = new ContentValues();
            values.put("certManagerAlias", certManagerAlias);
            values.put("emailAddress", emailAddress);
            values.put("notBeforeDate", x509cert.getNotBefore().getTime());
            values.put("notAfterDate", x509cert.getNotAfter().getTime());
            values.put("algorithm", publicKey.getAlgorithm());
            Uri result = context.getContentResolver().insert(
                    ENCRYPTION_CERT_URI, values);
            if (result == null) {
                // remove cert from manager
                certificateManager.removeCertificate(certManagerAlias);
                throw new IllegalArgumentException(
                        "cannot add encryption cert data to db");
            } else {
                setPreferred2(emailAddress, certManagerAlias, preferred);
            }
        }
    }

}
