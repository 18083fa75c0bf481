/*
 * Manages authentication certificates by alias. addCertificate parses the supplied bytes into an
 * X509 certificate, a private key and a certificate chain, serializes each with
 * ConversionUtilities, and stores them through the CertificateDao. The getters read those blobs
 * back and deserialize them. The constructor also runs a migration: if the app's private files
 * include awemail.keystore, it reads a keystore password, an alias and Base64 keystore data from
 * the account configuration string, adds that certificate and deletes the file. Errors during the
 * migration are logged and not rethrown.
 */
package com.lanrilor.email.crypto;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.lanrilor.email.ConfigurationManager;
import com.lanrilor.email.utility.LanriLorEmailEnums.CertTrustStatus;
import com.lanrilor.emailcommon.utility.ConversionUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

/**
 * An manager implementation for SQLCipher database.
 *
 */
public class SQLCipherCertificateManager implements CertificateManager {

    /**
     * Every read and write is delegated to this DAO, which is set once in the constructor.
     */
    private CertificateDao certificateDao;

    private String keyStoreName;

    private Context context;

    private static final String logTag = SQLCipherCertificateManager.class.getSimpleName();

    public SQLCipherCertificateManager(Context context) {
        certificateDao = new CertificateDaoSQLCipher(context);
        this.context = context;
        try {
            boolean storeExists = false;
            // fileList returns the app's private file names; the migration runs only when the
            // keystore file is among them.
            String[] appFiles = this.context.fileList();
            if (appFiles != null) {
                if (Arrays.asList(appFiles).contains("awemail.keystore")) {
                    storeExists = true;
                }
            }
            if (storeExists) {
                String accountConfiguration = ConfigurationManager.getInstance().getAccountConfiguration();
                if (accountConfiguration != null) {
                    // The configuration is split on ":-:". Fields 11, 12 and 13 hold the keystore
                    // password, the certificate alias and the Base64 keystore bytes. A string with
                    // fewer than 14 fields throws an index exception, which the outer catch logs,
                    // and the file is then left in place.
                    String[] acc = accountConfiguration.split(":-:");
                    String keyStorePassword = acc[11];
                    keyStorePassword = nullIfLiteralNull(keyStorePassword);

                    String certificateAlias = acc[12];
                    certificateAlias = nullIfLiteralNull(certificateAlias);

                    String certificateData = acc[13];
                    byte[] keyStore = Base64.decode(certificateData, Base64.DEFAULT);
                    // With no alias nothing is added, but the file is still deleted below.
                    if (certificateAlias != null) {
                        addCertificate(certificateAlias, CertificateManager.CertType.PKCS12, keyStore, keyStorePassword.toCharArray());
                    }
                }
                // Once the certificates are added to the Certificate table,
                // delete the KeyStore file.
                File keyStoreFile = new File(this.context.getFilesDir(), "awemail.keystore");
                // The delete runs whether or not addCertificate succeeded, so a later construction
                // finds no file and logs "Nothing to migrate". If an exception was thrown earlier,
                // the file stays and the migration is tried again on the next construction.
                if (keyStoreFile.exists()) {
                    keyStoreFile.delete();
                }
            } else {
                Log.i(logTag, "Nothing to migrate");
            }
        } catch (Exception ex) {
            Log.e(logTag, "Error migrating keys", ex);
        }
    }

    /**
     * Only the exact lowercase text "null" maps to null; any other string, including an empty one,
     * is returned unchanged.
     */
    private static String nullIfLiteralNull(String input) {
        return (input.equals("null")) ? null : input;
    }

    /**
     * Load a pkcs12 keystore from the byte array using the specified password.
     * @return instance of KeyStore on success
     */
    private static KeyStore loadPkcs12KeyStore(byte[] keyStoreData, char[] password) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Loads a PKCS12 store from memory with the given password. Load failures such as a wrong
        // password or bad data propagate to the caller, while an error on close is ignored.
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(keyStoreData);
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(byteArrayInputStream, password);
            return keyStore;
        } finally {
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (IOException ex) {
                    // Ignore.
                }
            }
        }
    }

    @Override
    public final int updateTrustStatus(String alias, CertTrustStatus trustStatus) {
        return certificateDao.updateTrustStatus(alias, trustStatus);
    }

    @Override
    public final boolean removeCertificate(String alias) {
        boolean retVal = false;
        // A null alias is logged and reported as false without calling the DAO.
        if (alias == null) {
            Log.e(logTag, "removeCertificate Invalid arguments");
        } else {
            retVal = certificateDao.deleteCertificate(alias);
        }

        return retVal;
    }

    @Override
    public final boolean addCertificate(String alias, CertType type, byte[] data, char[] password) {
        boolean result = false;

        // Guard against null arguments.
        if (alias == null || type == null || data == null) {
            Log.e(logTag, "addCertificate Invalid arguments");
            return false;
        }

        // Missing key materials are stored as a single zero byte.
        byte[] x509CertSerializedData = new byte[1];
        byte[] privateKeySerializedData = new byte[1];
        byte[] x509CertChainSerializedData = new byte[1];

        try {
            X509Certificate x509Cert = null;
            PrivateKey privateKey = null;
            X509Certificate[] x509CertChain = null;

            // Get key materials from the certificate data supplied here.
            if (CertType.PKCS12 == type) {
                KeyStore keyStore = loadPkcs12KeyStore(data, password);

                Enumeration<String> e = keyStore.aliases();
                while (e.hasMoreElements()) {
                    String alias2 = e.nextElement();

                    // Both branches take the certificate of the first alias that has one, in the
                    // keystore's enumeration order. That can be either a trusted certificate entry
                    // or a key entry.
                    if (keyStore.isCertificateEntry(alias2)) {
                        x509Cert = (X509Certificate) keyStore.getCertificate(alias2);
                        break;
                    } else {
                        X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias2);
                        if (cert != null) {
                            // Otherwise take any entry with a certificate.
                            x509Cert = cert;
                            break;
                        }
                    }
                }

                e = keyStore.aliases();
                while (e.hasMoreElements()) {
                    String alias2 = e.nextElement();
                    if (keyStore.isKeyEntry(alias2)) {
                        // Takes the first key entry. The store password also unlocks the key, and
                        // the cast expects the entry to hold a private key.
                        privateKey = (PrivateKey) keyStore.getKey(alias2, password);
                        break;
                    }
                }

                e = keyStore.aliases();
                // The same password protects each entry that getEntry reads.
                KeyStore.ProtectionParameter pp = new KeyStore.PasswordProtection(password);

                for (String element : Collections.list(e)) {
                    KeyStore.Entry entry2 = keyStore.getEntry(element, pp);
                    if ((entry2 instanceof KeyStore.PrivateKeyEntry)) {
                        // getCertificateChain will return an array of
                        // X509Certificate, will need to cast it down.
                        // This bit of code could be improved to handle the
                        // case where one of the entries is not compatible with
                        // the X509Cert types.
                        Certificate[] chain = keyStore.getCertificateChain(element);
                        if (chain != null && chain.length > 0) {
                            // The array is reused when it is already an X509Certificate array;
                            // otherwise a new array of the same length is filled by casting each
                            // element. Example: three generic Certificate objects give a new array
                            // of length 3.
                            x509CertChain = (X509Certificate []) ((chain instanceof X509Certificate[]) ? chain : new X509Certificate[chain.length]);
                            for (int i = 0; i < chain.length; ++i) {
                                x509CertChain[i] = (X509Certificate) chain[i];
                            }
                        }
                        // Only the first private key entry is used.
                        break;
                    }
                }
            } else {
                // Assumes that the look up table contains X509Certificate
                // If it becomes necessary to support other certificate type like X509CRL,
                // some extra code needs to be added here.
                ByteArrayInputStream in = new ByteArrayInputStream(data);
                // Non-PKCS12 data is parsed as a single certificate. The password is unused in
                // this branch, so the private key and the chain keep their placeholders.
                CertificateFactory factory = CertificateFactory.getInstance("X509");
                x509Cert = (X509Certificate)factory.generateCertificate(in);
            }

            // Convert java certificates to byte array for storage in
            // the Certificate table.
            if (x509Cert != null) {
                // The serialized certificate is passed as the DAO's publicKey argument, which
                // getCertByAlias later reads back.
                x509CertSerializedData = ConversionUtilities.serialize(x509Cert);
            }

            if (privateKey != null) {
                privateKeySerializedData = ConversionUtilities.serialize(privateKey);
            }

            if (x509CertChain != null) {
                x509CertChainSerializedData = ConversionUtilities.serialize(x509CertChain);
            }
        } catch (Exception ex) {
            Log.e(logTag, "Error parsing certificate", ex);
            // Any parsing or serialization failure returns false before the DAO is called, so
            // nothing is stored for that call.
            return false;
        }

        // Insert the key materials into the Certificate table.
        result = certificateDao.insertCertificate(alias, type, data,
                x509CertSerializedData, privateKeySerializedData, x509CertChainSerializedData);

        // Also true when the alias already existed, because the DAO then skips the insert and the
        // earlier entry is kept.
        return result;
    }

    @Override
    public final X509Certificate getCertByAlias(String alias) {
        X509Certificate retCert = null;

        if (alias == null) {
            Log.e(logTag, "getCertByAlias Invalid arguments");
            return null;
        }

        // CertificateDao.getPublicKey actually returns the serialized
        // byte array of the certificate. Need to deserialize it here if it's read
        // from the table.
        byte[] serializedCert = this.certificateDao.getPublicKey(alias);

        // Null when the alias is not stored; a deserialization failure is logged and also returns
        // null.
        if (serializedCert != null) {
            try {
                retCert = (X509Certificate) ConversionUtilities.deserialize(serializedCert);
            } catch (IOException ex) {
                Log.e(logTag, "Could not retrieve X509Cert", ex);

            } catch (ClassNotFoundException ex) {
                Log.e(logTag, "Could not retrieve X509Cert", ex);
            }

        }
        return retCert;
    }

    @Override
    public final X509Certificate[] getCertChainByAlias(String alias) {
        X509Certificate[] retCerts = null;
        if (alias == null) {
            Log.e(logTag, "getCertChainByAlias Invalid arguments");
            return null;
        }

        // The chain blob is deserialized back into the array form that addCertificate serialized.
        byte[] serializedCertChain = certificateDao.getCertChain(alias);
        if (serializedCertChain != null) {

            try {
                retCerts = (X509Certificate []) ConversionUtilities.deserialize(serializedCertChain);

            } catch (IOException ex) {
                Log.e(logTag, "Could not retrieve certificate chain", ex);
            } catch (ClassNotFoundException ex) {
                Log.e(logTag, "Could not retrieve certificate chain", ex);
            }
        }

        return retCerts;
    }

    @Override
    public final PrivateKey getPrivateKey(String alias) {
        PrivateKey retPrivateKey = null;

        if (alias == null) {
            Log.e(logTag, "getPrivateKey Invalid arguments");
            return null;
        }

        byte[] serializedPrivateKey = certificateDao.getPrivateKey(alias);
        if (serializedPrivateKey != null) {
            try {
                // Deserializes the blob that addCertificate stored; with no row, or on an IO or
                // class error, the result is null.
                retPrivateKey = (PrivateKey) ConversionUtilities.deserialize(serializedPrivateKey);
            } catch (IOException ex) {
                Log.e(logTag, "Could not retrieve private key", ex);

            } catch (ClassNotFoundException ex) {
                Log.e(logTag, "Could not retrieve private key", ex);
            }

        }

        return retPrivateKey;
    }

    @Override
    public final CertTrustStatus getTrustStatus(String alias) {
        // Null when the alias has no row.
        return certificateDao.getTrustStatus(alias);
    }

    public final void setKeyStoreName(String keyStoreName) {
        // Only stores the name.
        this.keyStoreName = keyStoreName;
    }

    /**
     * Storage contract keyed by alias, implemented by CertificateDaoSQLCipher, which lowercases
     * each alias.
     */
    interface CertificateDao {
        int updateTrustStatus(String alias, CertTrustStatus trustStatus);
        boolean deleteCertificate(String alias);
        /**
         * addCertificate passes the serialized X509 certificate as publicKey, along with the
         * serialized private key and chain.
         */
        boolean insertCertificate(String alias,
                                    CertType type, byte[] data, byte[] publicKey, byte[] privateKey, byte[] certChain);
        byte[] getPublicKey(String alias);
        byte[] getPrivateKey(String alias);
        byte[] getCertChain(String alias);
        CertTrustStatus getTrustStatus(String alias);
    }
}
