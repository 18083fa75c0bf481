/*
 * Both methods encode DER bytes as Base64 between BEGIN and END lines that name the type, and
 * return the text as US-ASCII bytes.
 */
package com.lanrilor.email.smime;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Writes certificates and private keys in PEM form, as the OpenSSL calls take them.
 */
public class PemEncoder {

    public byte[] toCertificatePem(X509Certificate certificate) throws IOException, CertificateException {
        return toPem("CERTIFICATE", certificate.getEncoded());
    }

    public byte[] toPrivateKeyPem(PrivateKey privateKey) throws IOException {
        byte[] encoded = privateKey.getEncoded();
        // getEncoded gives null for keys whose material cannot be exported, such as keys held in a
        // hardware keystore.
        if (encoded == null) {
            throw new IOException("The private key cannot be encoded");
        }
        return toPem("PRIVATE KEY", encoded);
    }

    private static byte[] toPem(String type, byte[] der) {
        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so the END line
        // starts on its own line.
        String body = Base64.encodeToString(der, Base64.DEFAULT);
        return ("-----BEGIN " + type + "-----\n" + body + "-----END " + type + "-----\n").getBytes(StandardCharsets.US_ASCII);
    }
}
