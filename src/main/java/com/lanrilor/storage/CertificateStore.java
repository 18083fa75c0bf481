package com.lanrilor.storage;

import org.json.JSONObject;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;

/**
 * Keeps certificates (a PKCS12 blob with its password) under an alias.
 */
public interface CertificateStore {

    /**
     * @param data JSON with "Pkcs12" (Base64) and "Password"
     */
    void storeCertificate(String alias, JSONObject data);

    boolean hasCertificate(String alias);

    boolean containsAlias(String alias);

    KeyStore loadKeyStore(String alias) throws CertificateException, KeyStoreException;
}
