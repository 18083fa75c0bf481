/*
 * Converts certificate definitions to and from a delimited string and offers certificate
 * utilities: SHA-1 hex digests, the platform's trusted CA certificates and Base64 X.509 decoding.
 * serializeCertificate writes nine fields joined by "<:>", using "~~" for empty or null values.
 * parseCertificate reads the fields back in the same order, so the two methods must change
 * together.
 */
package com.lanrilor.exchange.certificate;

import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.bizlib.model.CertificateDefinition;
import com.lanrilor.util.Logger;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.spongycastle.jcajce.provider.asymmetric.x509.CertificateFactory;

public class CertificateHelper {
    private static final String TAG = CertificateHelper.class.getSimpleName();

    /**
     * Returns null for a null or empty string, or for one with fewer than nine fields; fields
     * after the ninth are ignored. Integer.parseInt throws NumberFormatException if the first
     * field is not an integer.
     */
    public static CertificateDefinition parseCertificate(String certInfo) {
        CertificateDefinition certificate = null;
        if (!TextUtils.isEmpty(certInfo)) {
            String[] propertyarr = certInfo.split("<:>");
            if (propertyarr.length <= 8) {
                Logger.d("Invalid certificate data");
            } else {
                // Field order mirrors serializeCertificate: id, uuid, password, thumbprint,
                // certificate string, type, name, app package, credential password.
                int certificateID = Integer.parseInt(propertyarr[0]);
                String uuid = placeholderToEmpty(propertyarr[1]);
                String password = placeholderToEmpty(propertyarr[2]);
                String thumbprint = placeholderToEmpty(propertyarr[3]);
                String certificateString = placeholderToEmpty(propertyarr[4]);
                String type = placeholderToEmpty(propertyarr[5]);
                String name = placeholderToEmpty(propertyarr[6]);
                String appPackage = placeholderToEmpty(propertyarr[7]);
                String credPassword = placeholderToEmpty(propertyarr[8]);
                // The final constructor argument is always false for definitions built here.
                certificate = new CertificateDefinition(thumbprint, certificateString, type, password, name, uuid, credPassword, appPackage, certificateID, false);
            }
        }
        return certificate;
    }

    public static String serializeCertificate(CertificateDefinition certificate) {
        if (certificate == null) return null;
        // Placeholders matter because String.split drops trailing empty strings; an empty
        // credential password would otherwise leave only eight fields, and parsing would reject
        // the string.
        return certificate.getId() + "<:>" +
                emptyToPlaceholder(certificate.getUuid()) + "<:>" +
                emptyToPlaceholder(certificate.getPassword()) + "<:>" +
                emptyToPlaceholder(certificate.getThumbprint()) + "<:>" +
                emptyToPlaceholder(certificate.getCertificateString()) + "<:>" +
                emptyToPlaceholder(certificate.getType()) + "<:>" +
                emptyToPlaceholder(certificate.getName()) + "<:>" +
                emptyToPlaceholder(certificate.getAppPackage()) + "<:>" +
                emptyToPlaceholder(certificate.getCredentialPwd());
    }

    /**
     * Hashes the bytes and returns the digest as lower-case hex of its value read as a positive
     * BigInteger.
     */
    public static String sha1Hex(byte[] xBytes) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            // A missing SHA-1 algorithm is wrapped as an unchecked exception, so callers need not
            // declare it.
            throw new RuntimeException(e);
        }
        md.reset();
        md.update(xBytes);
        return new BigInteger(1, md.digest()).toString(16);
    }

    /**
     * Get certificates bundled by the platform, system certificates, in Android.
     */
    public static X509Certificate[] getSystemCertificates() throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust store.
        trustManagerFactory.init((KeyStore) null);
        List<X509Certificate> systemCertsList = new ArrayList<X509Certificate>(0);
        // Only X509TrustManager instances contribute issuers; if there are none, an empty array is
        // returned.
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
                Collections.addAll(systemCertsList, x509TrustManager.getAcceptedIssuers());
            }
        }
        return systemCertsList.toArray(new X509Certificate[0]);
    }

    /**
     * Decode a single {@link X509Certificate} from its encoded string representation.
     * @param base64Cert The encoded string representation of {@link X509Certificate}.
     */
    public static X509Certificate decodeCertificate(String base64Cert) throws CertificateException {
        // Base64.DEFAULT accepts line breaks in the input; malformed Base64 makes decode throw
        // IllegalArgumentException rather than CertificateException.
        final byte[] certBytes = Base64.decode(base64Cert, Base64.DEFAULT);
        // The SpongyCastle factory is created directly and its engine method is called, without a
        // provider lookup through the JCA.
        final CertificateFactory ProviderCF = new CertificateFactory();
        X509Certificate cert = (X509Certificate) ProviderCF.engineGenerateCertificate(new ByteArrayInputStream(certBytes));
        if (cert != null) {
            return cert;
        } else {
            throw new CertificateException("Could not create X509Cert from supplied string");
        }
    }

    /**
     * TextUtils.isEmpty is true for null as well, so both null and "" become the placeholder.
     */
    private static String emptyToPlaceholder(String in) {
        if (TextUtils.isEmpty(in)) {
            return "~~";
        }
        return in;
    }

    private static String placeholderToEmpty(String in) {
        // A field counts as empty when it contains the placeholder anywhere, not only when it
        // equals it.
        if (in.contains("~~")) {
            return "";
        }
        return in;
    }
}
