package com.lanrilor.exchange;

import android.text.TextUtils;
import android.util.Base64;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.lanrilor.bizlib.model.CertificateDefinition;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Certificate helpers of the Exchange client.
 */
public final class ExchangeCrypto {

    private ExchangeCrypto() {
    }

    /**
     * Names certificates by their hash and turns them into text and back.
     */
    public static final class CertificateHashing {

        private CertificateHashing() {
        }

        /**
         * @return the SHA-1 hash of the certificate bytes as lower case hex, the alias the
         *         certificate stores use
         */
        public static String hash(byte[] certificateData) {
            return Hashing.sha1().hashBytes(certificateData).toString();
        }

        /**
         * @return the certificate definition as one line of text (empty for none)
         */
        public static String serialize(CertificateDefinition certificate) {
            String json = new Gson().toJson(certificate);
            return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }

        /**
         * @return the certificate definition of serialize's text, or null for empty text
         */
        public static CertificateDefinition deserialize(String text) {
            if (TextUtils.isEmpty(text) || "null".equals(text)) {
                return null;
            }
            String json = new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
            return new Gson().fromJson(json, CertificateDefinition.class);
        }

        /**
         * @return the certificate of its Base64 DER encoding
         */
        public static Certificate toCertificate(String base64Certificate) throws CertificateException {
            byte[] encoded = Base64.decode(base64Certificate, Base64.DEFAULT);
            return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
        }

        /**
         * @return the certificate authorities the device trusts
         */
        public static X509Certificate[] getTrustedCertificates() throws KeyStoreException, NoSuchAlgorithmException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return ((X509TrustManager) trustManager).getAcceptedIssuers();
                }
            }
            return new X509Certificate[0];
        }
    }
}
