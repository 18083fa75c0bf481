/*
 * Keeps S/MIME encryption certificates for recipient addresses in two places: the encoded
 * certificate goes into CertificateManager under an alias made by hashing the certificate bytes,
 * and a metadata row (address, preferred flag, validity dates, key algorithm) goes into the
 * EncryptionCert table through the content provider URI. storeCertificateWithTrust writes both,
 * and if a later step fails it deletes the CertificateManager entry again. loadStoredCertificates
 * reads rows by address and rebuilds each StoredCertificate by fetching its bytes back from
 * CertificateManager by alias. Addresses are trimmed and lower-cased on both paths so lookups
 * match what was stored. init must run before getInstance, which otherwise returns null.
 */
package com.lanrilor.email.smime.certificates;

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
import com.lanrilor.exchange.ExchangeCrypto;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class EncryptionCertStore extends AbstractCertificateStore {

    private static final String LOG_TAG = EncryptionCertStore.class.getSimpleName();

    private final static Uri encryptionCertUri = Uri.parse(EmailContent.CONTENT_URI + "/encryptioncert");

    private static EncryptionCertStore instance = null;

    private final Context context;
    private final CertificateManager certificateManager;

    private EncryptionCertStore(Context context) {
        this.context = context;
        this.certificateManager = Email.getCertificateManager();
    }

    /**
     * Builds one StoredCertificate from the cursor's current row, with the certificate bytes taken
     * from CertificateManager rather than the table. Returns null when the manager has no
     * certificate for the alias or re-encoding fails, and callers drop such rows.
     */
    private StoredCertificate createCertFromCursor(String email, Cursor dataCursor) {
        StoredCertificate cert = null;
        String alias = dataCursor.getString(dataCursor.getColumnIndexOrThrow("certManagerAlias"));
        X509Certificate x509cert = certificateManager.getCertificate(alias);
        if (x509cert == null) {
            Log.e(LOG_TAG, "createECertFromCurrentCursorPosition(): failed to get cert from CertificateManager");
        } else {
            byte[] certBytes = null;
            try {
                certBytes = x509cert.getEncoded();
            } catch (CertificateEncodingException e) {
                Log.e(LOG_TAG, "createECertFromCurrentCursorPosition(): failed to get encoded cert", e);
                return cert;
            }
            boolean preferred = dataCursor.getInt(dataCursor.getColumnIndexOrThrow("preferred")) != 0;
            long notBeforeDate = dataCursor.getLong(dataCursor.getColumnIndexOrThrow("notBeforeDate"));
            long notAfterDate = dataCursor.getLong(dataCursor.getColumnIndexOrThrow("notAfterDate"));
            String algorithm = dataCursor.getString(dataCursor.getColumnIndexOrThrow("algorithm"));

            cert = new StoredCertificate(email,
                    preferred,
                    certBytes,
                    alias,
                    notBeforeDate,
                    notAfterDate,
                    algorithm);
        }
        return cert;
    }

    /**
     * certManagerAlias is a unique column, so the query matches at most one row. The certificate
     * is returned only when that row also belongs to the given address, which lets the same
     * certificate be stored separately for another address check.
     */
    private StoredCertificate findCertByAliasAndEmail(String alias, String email) {
        StoredCertificate cert = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(
                encryptionCertUri,
                null, // projection
                "certManagerAlias=?", // selection
                new String[]{alias}, // selection args
                null); // sort order
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    String curEmail = c.getString(c.getColumnIndexOrThrow("emailAddress"));
                    if (email.equals(curEmail)) {
                        cert = createCertFromCursor(email, c);
                    }
                }
            } finally {
                c.close();
            }
        }
        return cert;
    }

    /**
     * Holds null until init has been called once.
     */
    static CertificateStore getInstance() {
        return EncryptionCertStore.instance;
    }

    public static void init(Context context) {
        EncryptionCertStore.instance = new EncryptionCertStore(context);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql());
    }

    /**
     * Returns true when the flag already has the requested value or when exactly one row was
     * updated. Setting it to true first clears the flag on every row with that address, then sets
     * it on the alias row, so only the newest preferred certificate stays marked. A missing or
     * empty cursor returns false without writing.
     */
    private boolean updatePreferred(String emailAddress, String alias, boolean preferred) {
        boolean success = false;
        ContentResolver resolver = context.getContentResolver();
        final String[] projection = new String[]{"preferred"};
        final String where = "certManagerAlias=?";
        final String[] whereArgs = new String[]{alias};
        Cursor c = resolver.query(encryptionCertUri,
                projection,
                where,
                whereArgs, // selection args
                null); // sort order
        if (c == null) {
            Log.w(LOG_TAG, "setPreferred(): no encryption certs found with specified cert alias (null cursor)");
            return success;
        }

        boolean curPreferredValue;
        try {
            if (c.getCount() < 1) {
                Log.w(LOG_TAG, "setPreferred(): no encryption certs found with specified cert alias");
                return success;
            }
            c.moveToFirst();
            // The projection holds only "preferred", so column 0 is that flag; any nonzero value
            // counts as true.
            curPreferredValue = (c.getInt(0) != 0);
        } finally {
            c.close();
        }

        if (curPreferredValue == preferred) {
            // cert is already available as preferred
            success = true;
        } else {
            ContentValues cv = new ContentValues(1);
            if (preferred) {
                cv.put("preferred", 0);
                resolver.update(
                        encryptionCertUri,
                        cv,
                        "emailAddress=?",
                        new String[]{emailAddress}); // selection args
            }
            cv.put("preferred", preferred ? 1 : 0);
            int rowsAffected = resolver.update(
                    encryptionCertUri,
                    cv,
                    where,
                    whereArgs); // selection args
            if (rowsAffected == 1) {
                success = true;
            } else {
                Log.e(LOG_TAG, "setPreferred(): cannot update cert with preferred value. updated: " + rowsAffected);
            }
        }
        return success;
    }

    /**
     * certManagerAlias is unique, which findCertByAliasAndEmail relies on. trustStatus defaults to
     * the name of CertTrustStatus.NOT_TRUSTED, and getTrustedAliases later matches against the
     * TRUSTED name.
     */
    static String createTableSql() {
        return "create table EncryptionCert "
                + "(_id integer primary key autoincrement, "
                + "certManagerAlias text unique, "
                + "emailAddress text, "
                + "preferred integer, "
                + "notBeforeDate integer, "
                + "notAfterDate integer, "
                + "algorithm text, "
                + "trustStatus text DEFAULT "
				+ LanriLorEmailEnums.CertTrustStatus.NOT_TRUSTED.toString()
                + " );";
    }

    /*
    * Creates the encryption cert table in its v46 layout, without the trust status column.
    */
    public static void createTableV46(SQLiteDatabase db) {
        db.execSQL(createTableV46Sql());
    }

    /**
     * Same columns as createTableSql but without trustStatus, matching the table that migrateToV46
     * fills.
     */
    static String createTableV46Sql() {
        return "create table EncryptionCertV46 "
                + "(_id integer primary key autoincrement, "
                + "certManagerAlias text unique, "
                + "emailAddress text, "
                + "preferred integer, "
                + "notBeforeDate integer, "
                + "notAfterDate integer, "
                + "algorithm text"
                + ");";
    }

    /**
     * Reads the raw database directly instead of going through the content resolver. Returns an
     * empty list when no row has the TRUSTED status name or the cursor is null.
     */
    public static List<String> getTrustedAliases(SQLiteDatabase db) {
        String sql = "select certManagerAlias"
                + " from EncryptionCert"
                + " where trustStatus=?;";
        Cursor c = db.rawQuery(sql, new String[]{LanriLorEmailEnums.CertTrustStatus.TRUSTED.toString()});
        ArrayList<String> aliases = new ArrayList<String>();
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    aliases.add(c.getString(0));
                }
            } finally {
                c.close();
            }
        }
        return aliases;
    }

    public static void migrateToV46(SQLiteDatabase db) {
        // Copies every column except trustStatus into the new table. Passing null for _id lets
        // autoincrement assign fresh ids. The DROP runs last, so if an earlier statement throws,
        // the old table and its data remain.
        db.execSQL("CREATE TABLE EncryptionCertV46 (_id integer primary key autoincrement, certManagerAlias text unique, emailAddress text, preferred integer, notBeforeDate integer, notAfterDate integer, algorithm text);");
        db.execSQL("INSERT INTO EncryptionCertV46"
                + " SELECT null,"
                + "certManagerAlias,"
                + "emailAddress,"
                + "preferred,"
                + "notBeforeDate,"
                + "notAfterDate,"
                + "algorithm"
                + " FROM EncryptionCert"
                + ";");
        db.execSQL("DROP TABLE IF EXISTS EncryptionCert;");
    }

    @Override
    protected ArrayList<StoredCertificate> loadStoredCertificates(String emailAddress) {
        emailAddress = emailAddress.trim().toLowerCase();
        ArrayList<StoredCertificate> certs = new ArrayList<StoredCertificate>();
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(
                encryptionCertUri,
                null, // projection
                "emailAddress=?", // selection
                new String[]{emailAddress}, // selection args
                null); // sort order
        if (c != null) {
            try {
                // Rows whose certificate can't be rebuilt come back as null and are skipped, so
                // the list can be shorter than the cursor.
                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    StoredCertificate ecert = createCertFromCursor(emailAddress, c);
                    if (ecert != null) {
                        certs.add(ecert);
                    }
                }
            } finally {
                c.close();
            }
        }
        return certs;
    }

    @Override
    public void storeCertificate(String email, byte[] certData) {
        // New certificates stored this way go in with the preferred flag off.
        storeCertificateWithTrust(email, certData, false);
    }

    @Override
    public void storeCertificateWithTrust(String email, byte[] certData, boolean isTrusted) {
        if (email == null || email.trim().length() == 0) {
            throw new IllegalArgumentException("String emailAddress");
        }
        email = email.trim().toLowerCase();

        if (certData == null || certData.length == 0) {
            throw new IllegalArgumentException("byte[] cert null or zero-length");
        }

        // The alias is derived from the certificate bytes, so storing the same bytes again gives
        // the same alias and finds the existing row.
        final String alias = ExchangeCrypto.CertificateHashing.hash(certData);
        StoredCertificate existingCert = findCertByAliasAndEmail(alias, email);
        // The certificate is already stored for this address. Only the flag is brought in line
        // with isTrusted, and nothing new is added to CertificateManager or the table.
        if(existingCert != null) {
            if(existingCert.isTrusted() != isTrusted)
                setPreferred2(existingCert, isTrusted);
            return;
        }

        // The certificate goes into CertificateManager before it is parsed. Every failure after
        // this point deletes it again so no manager entry is left without a table row.
        boolean added = certificateManager.addCertificate(alias, CertificateManager.CertType.X509, certData, null);
        if (!added) {
            throw new IllegalArgumentException("cannot add cert to certificate manager");
        }

        X509Certificate cert = null;
		try {
			cert = parseCertificate(certData);
		} catch (CertificateException e) {
			certificateManager.deleteCertificate(alias);
			throw new IllegalArgumentException(e);
		} catch (IOException e) {
			certificateManager.deleteCertificate(alias);
			throw new IllegalArgumentException(e);
		}

        PublicKey publicKey = cert.getPublicKey();
        if (publicKey == null) {
            // bad client cert -- it must have a public key
            certificateManager.deleteCertificate(alias);
            throw new IllegalArgumentException("cert does not have a public key");
        }

        // store ecert in local db
        ContentValues cv = new ContentValues();
        cv.put("certManagerAlias", alias);
        cv.put("emailAddress", email);

        cv.put("notBeforeDate", cert.getNotBefore().getTime());
        cv.put("notAfterDate", cert.getNotAfter().getTime());
        cv.put("algorithm", publicKey.getAlgorithm());
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(encryptionCertUri, cv);
        if (uri == null) {
            // couldn't insert data for some reason
            certificateManager.deleteCertificate(alias);
            throw new IllegalArgumentException("cannot add encryption cert data to db");
        }

        updatePreferred(email, alias, isTrusted);
    }

    /**
     * Only StoredCertificate instances are accepted, because the alias and address come from that
     * type. The in-memory trusted flag changes only after the stored update succeeds, so the
     * object and the table agree.
     */
    public boolean setPreferred2(CertificateData cert, boolean isPreferred) {
        if (!StoredCertificate.class.isInstance(cert)) {
            Log.e(LOG_TAG, "setPreferred(): argument \"cert\" is not of type " + StoredCertificate.class.getSimpleName() + ". cert: " + cert);
            return false;
        }

        StoredCertificate ecert = (StoredCertificate) cert;
        boolean b = updatePreferred(ecert.getAlias(), ecert.getEmail(), isPreferred);
        if (b) {
            ecert.setTrusted(isPreferred);
        }
        return b;
    }
}
