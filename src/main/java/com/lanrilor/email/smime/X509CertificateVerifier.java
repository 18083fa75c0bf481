/*
 * Holds one non-null X.509 certificate and offers two trust checks on it that subclasses combine.
 * One checks whether any of a given set of CA keys verifies its signature. The other looks up the
 * trust status the certificate manager has recorded under the certificate's SHA-1 thumbprint.
 */
package com.lanrilor.email.smime;

import com.lanrilor.email.Email;
import com.lanrilor.email.utility.LanriLorEmailEnums.CertTrustStatus;
import com.lanrilor.exchange.keystore.CertificateUtility;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class X509CertificateVerifier {
    private final String className = X509CertificateVerifier.class.getSimpleName();
    protected X509Certificate certificate;

    /**
     * Pairs a certificate with a trust status that begins as NOT_TRUSTED, so a caller only
     * upgrades it once a check passes.
     */
    public static class CertVerificationResult {
        private Certificate certificate;
        private CertTrustStatus trustStatus;

        protected CertVerificationResult(Certificate certificate) {
            this.certificate = certificate;
            this.trustStatus = CertTrustStatus.NOT_TRUSTED;
        }

        public final CertTrustStatus getTrustStatus() {
            return this.trustStatus;
        }

        public final void setTrustStatus(CertTrustStatus trustStatus) {
            this.trustStatus = trustStatus;
        }

        public final Certificate getCertificate() {
            return this.certificate;
        }
    }

    public X509CertificateVerifier(X509Certificate certificate) {
        if (certificate == null) {
            throw new IllegalArgumentException("certificate passed to " + className + " constructor cannot be null ");
        }
        this.certificate = certificate;
    }

    /**
     * Tries each CA's public key in array order and returns true on the first that verifies the
     * signature. An InvalidKeyException moves on to the next CA, while any other exception from
     * verify stops the loop and propagates. An empty array, or no matching CA, ends in
     * InvalidKeyException, so the method never returns false.
     */
    public final boolean isSignedByAny(X509Certificate[] trustedCAs) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, CertificateException {
        for (X509Certificate x509Certificate : trustedCAs) {
            try {
                this.certificate.verify(x509Certificate.getPublicKey());
                return true;
            } catch (InvalidKeyException e) {
                // not signed by this CA, try the next one
            }
        }
        throw new InvalidKeyException("cert was not signed by any certificates in trustedCA");
    }

    public final CertTrustStatus getCertTrustStatus() throws CertificateEncodingException {
        // The lookup key is the SHA-1 hex of the certificate's encoded form, the same key
        // CertStorage stores signer certificates under.
        return Email.getCertificateManager().getTrustStatus(CertificateUtility.sha1Hex(this.certificate.getEncoded()));
    }
}
