/*
 * Keeps an in-memory PKCS12 KeyStore that is mirrored to a content provider. engineLoad queries
 * keystore_query/<type>/<password>, reads the first row's first column as a PKCS12 blob, loads it
 * with that password and remembers the password. Each set, delete or store call changes the
 * in-memory store, then serializes all of it with the remembered password and inserts it under
 * keystore_insert/<type>. Read calls delegate to the in-memory store. When none is loaded, or it
 * throws KeyStoreException, they log and return null, false or 0. engineLoad must run first,
 * because every other method does nothing while keyStore is null.
 */
package com.lanrilor.credentialext.spi.keystore;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.lanrilor.credentialext.KeyStoreType;
import com.lanrilor.credentialext.R;
import com.lanrilor.credentialext.util.Logger2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

import org.apache.commons.io.output.ByteArrayOutputStream;

/**
 * Abstract KeyStoreSpi that internally holds a PKCS12 key store and issues all requests to the java apis.
 * The key store is loaded from and saved to a content provider.
 */
public abstract class LocalKeyStoreSpi extends KeyStoreSpi {

    /**
     * Held weakly, so this SPI does not keep the Context from being collected; after collection
     * getContentResolver throws.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Null until a load finds a provider row; every engine method checks it before delegating.
     */
    private KeyStore keyStore;
    /**
     * Password from the most recent load, reused by storeToProvider to protect the serialized
     * store; it is null after the LoadStoreParameter overload.
     */
    private char[] password;
    /**
     * Its toString() becomes the store-name path segment for both query and insert URIs.
     */
    private final KeyStoreType keyStoreType;

    public LocalKeyStoreSpi(Context context, KeyStoreType keyStoreType) {
        contextRef = new WeakReference<>(context);
        this.keyStoreType = keyStoreType;
    }

    private ContentResolver getContentResolver() {
        Context context = contextRef.get();
        if (context == null) {
            // NullPointerException is not among the exceptions caught by loadFromProvider or
            // storeToProvider, so it reaches the engine caller.
            throw new NullPointerException("app context must be set with setAppContext()");
        }

        return context.getContentResolver();
    }

    private Uri.Builder insertUriBuilder(final String storeName) {
        return new Uri.Builder()
                .scheme("content")
                .authority(contextRef.get().getString(R.string.provider_authority))
                .path("keystore_insert")
                .appendPath(storeName);
    }

    private Uri.Builder queryUriBuilder(final String storeName, String password) {
        return new Uri.Builder()
                .scheme("content")
                .authority(contextRef.get().getString(R.string.provider_authority))
                .path("keystore_query")
                .appendPath(storeName)
                .appendPath(password);
    }

    private KeyStore loadFromProvider(final KeyStoreType type,
                                      char[] password) {
        try {

            Logger2.logDebug("CredentialsKeyStoreSpi", "load from provider " + type);
            // Set before the query, so later saves use this password even if the provider returns
            // no row.
            this.password = password;
            ContentResolver resolver = getContentResolver();
            // Projection, selection and sort are all null, so the provider alone decides which
            // columns and rows to return.
            Cursor cursor = resolver.query(queryUriBuilder(type.toString(), new String(password)).build(), null, null, null, null);
            if (cursor != null) {
                // Only the first row's first column is read. An empty or null cursor leaves
                // keyStore at whatever value it held before.
                if (cursor.moveToFirst()) {
                    byte[] bytes = cursor.getBlob(0);
                    // A fresh PKCS12 instance replaces the previous store only when a row exists.
                    keyStore = KeyStore.getInstance("PKCS12");
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                    keyStore.load(byteArrayInputStream, this.password);

                }
                cursor.close();
            }
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
            // Errors are only logged. The field is still returned, and it may be the prior store,
            // a new instance that failed to load, or null.
            Logger2.logError("CredentialsKeyStoreSpi", "Error creating memory keystore " + e.getMessage());

        }
        return keyStore;
    }

    /**
     * Rewrites the whole store, not only the changed entry. The bytes go under the
     * "keystore_write" value key, and the method returns true only when the provider returns a
     * non-null Uri. The mutating engine methods ignore this result.
     */
    public boolean storeToProvider(final KeyStoreType type) {
        boolean stored = false;
        try {
            Log.d("CredentialsKeyStoreSpi", "store to provider " + type);
            ContentResolver resolver = getContentResolver();
            Uri uri = insertUriBuilder(type.toString()).build();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Serialized with the password remembered from the last load, not one supplied by the
            // mutating caller.
            keyStore.store(outputStream, password);
            ContentValues contentValues = new ContentValues();
            contentValues.put("keystore_write", outputStream.toByteArray());
            Uri insertUri = resolver.insert(uri, contentValues);
            if (insertUri != null) {
                stored = true;
            }
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
            Logger2.logError("CredentialsKeyStoreSpi", "Error creating memory keystore " + e.getMessage());

        }

        return stored;
    }

    @Override
    public Enumeration<String> engineAliases() {

        // Returns null rather than an empty enumeration when nothing is loaded.
        Enumeration<String> aliases = null;
        try {
            if (keyStore != null) {
                aliases = keyStore.aliases();
            }
        } catch (KeyStoreException e) {
            Logger2.logError("CredentialsKeyStoreSpi", "Error in getting alias " + e.getMessage());

        }

        return aliases;
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        boolean result = false;
        try {
            if (keyStore != null) {
                result = keyStore.containsAlias(alias);
            }
        } catch (KeyStoreException e) {
            Logger2.logError("CredentialsKeyStoreSpi", "Error in getting cert " + e.getMessage());

        }
        return result;
    }

    @Override
    public void engineDeleteEntry(String alias) {
        try {
            if (keyStore != null) {
                keyStore.deleteEntry(alias);
                // The entry is removed in memory first, then the whole store is persisted. A
                // failed save is only logged inside storeToProvider, so the in-memory store still
                // holds the change.
                storeToProvider(keyStoreType);
            }
        } catch (KeyStoreException e) {
            Logger2.logError("CredentialsKeyStoreSpi", "Error in delete cert " + e.getMessage());
        }
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        Certificate certificate = null;
        try {
            if (keyStore != null) {
                certificate = keyStore.getCertificate(alias);
            }
        } catch (KeyStoreException e) {
            Logger2.logError("CredentialsKeyStoreSpi", "Error in getting cert " + e.getMessage());

        }

        return certificate;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        String alias = null;
        try {
            if (keyStore != null) {
                alias = keyStore.getCertificateAlias(cert);
            }
        } catch (KeyStoreException e) {
            Logger2.logError("CredentialsKeyStoreSpi", "Error in getting cert alias " + e.getMessage());

        }

        return alias;
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        Certificate[] certificateChain = null;
        try {
            if (keyStore != null) {
                certificateChain = keyStore.getCertificateChain(alias);
            }
        } catch (KeyStoreException e) {
            Logger2.logError("CredentialsKeyStoreSpi", "Error in getting cert chain " + e.getMessage());

        }
        return certificateChain;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        Date creation = null;
        try {
            if (keyStore != null) {
                creation = keyStore.getCreationDate(alias);
            }
        } catch (KeyStoreException e) {
            Logger2.logError("CredentialsKeyStoreSpi", "Error in getting cert date " + e.getMessage());

        }

        return creation;
    }

    /**
     * NoSuchAlgorithmException and UnrecoverableKeyException from the delegate propagate to the
     * caller; only KeyStoreException is swallowed.
     */
    @Override
    public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
        Key key = null;
        try {
            if (keyStore != null) {
                key = keyStore.getKey(alias, password);
            }
        } catch (KeyStoreException e) {
            Logger2.logError("CredentialsKeyStoreSpi", "Error in getting key " + e.getMessage());

        }
        return key;
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        boolean result = false;
        try {
            if (keyStore != null) {
                result = keyStore.isCertificateEntry(alias);
            }
        } catch (KeyStoreException e) {
            Logger2.logError("CredentialsKeyStoreSpi", "Error in getting cert entry " + e.getMessage());
        }
        return result;
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        boolean result = false;
        try {
            if (keyStore != null) {
                result = keyStore.isKeyEntry(alias);
            }
        } catch (KeyStoreException e) {
            Logger2.logError("CredentialsKeyStoreSpi", "Error in getting cert entry " + e.getMessage());


        }
        return result;
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) throws IOException,
            NoSuchAlgorithmException, CertificateException {
        // The provider contents load first. A non-null stream then reloads the same instance, and
        // KeyStore.load replaces what came from the provider.
        keyStore = loadFromProvider(keyStoreType, password);
        if (stream != null) {
            keyStore.load(stream, password);
        }
    }

    @Override
    public void engineLoad(KeyStore.LoadStoreParameter loadStoreParameter) throws IOException, NoSuchAlgorithmException, CertificateException {
        // Passes a null password, so later saves serialize with a null password.
        keyStore = loadFromProvider(keyStoreType, null);
        keyStore.load(loadStoreParameter);
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) {
        try {
            if (keyStore != null) {
                keyStore.setCertificateEntry(alias, cert);
                // Persisted immediately, so each set costs a full serialize-and-insert round trip
                // to the provider.
                storeToProvider(keyStoreType);
            }
        } catch (KeyStoreException e) {
            Logger2.logError("CredentialsKeyStoreSpi", "Error in set cert " + e.getMessage());

        }
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
        try {
            if (keyStore != null) {
                keyStore.setKeyEntry(alias, key, password, chain);
                storeToProvider(keyStoreType);
            }
        } catch (KeyStoreException e) {
            Logger2.logError("CredentialsKeyStoreSpi", "Error in set cert key " + e.getMessage());

        }
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
        try {
            if (keyStore != null) {
                // This overload takes already-protected key bytes, so no password is involved in
                // the entry itself.
                keyStore.setKeyEntry(alias, key, chain);
                storeToProvider(keyStoreType);
            }
        } catch (KeyStoreException e) {
            Logger2.logError("CredentialsKeyStoreSpi", "Error in set cert key " + e.getMessage());

        }
    }

    @Override
    public int engineSize() {
        int size = 0;
        try {
            if (keyStore != null) {
                size = keyStore.size();
            }
        } catch (KeyStoreException e) {
            Logger2.logError("CredentialsKeyStoreSpi", "Error in getting size " + e.getMessage());

        }
        return size;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
        try {
            if (keyStore != null) {
                // The provider copy is saved with the load password first. The caller's stream
                // then receives a copy protected by the caller's password, which may differ.
                storeToProvider(keyStoreType);
                if (stream != null) {
                    keyStore.store(stream, password);
                }
            }
        } catch (KeyStoreException e) {
            Logger2.logError("CredentialsKeyStoreSpi", "Error in store " + e.getMessage());
        }
    }
}
