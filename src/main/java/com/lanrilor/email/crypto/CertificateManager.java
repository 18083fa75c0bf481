/*
 * Declares certificate operations keyed by a string alias: adding from raw bytes and a password,
 * deleting, reading, and getting or setting trust status.
 */
package com.lanrilor.email.crypto;

import com.lanrilor.email.utility.LanriLorEmailEnums;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public interface CertificateManager {

    enum CertType {
        /**
         * CertificateDataStore saves the ordinal of this value, so the order of the constants must
         * stay fixed.
         */
        PKCS12, X509
    }

    int setTrustStatus(String alias, LanriLorEmailEnums.CertTrustStatus trustStatus);

    boolean deleteCertificate(String alias);

    boolean addCertificate(String alias, CertType certType, byte[] certBytes, char[] password);

    X509Certificate getCertificate(String alias);

    X509Certificate[] getCertificateChain(String alias);

    PrivateKey getPrivateKey(String alias);

    LanriLorEmailEnums.CertTrustStatus getTrustStatus(String alias);

}
