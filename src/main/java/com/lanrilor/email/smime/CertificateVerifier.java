package com.lanrilor.email.smime;

import com.lanrilor.email.Email;
import com.lanrilor.email.utility.LanriLorEmailEnums.CertTrustStatus;
import com.lanrilor.exchange.ExchangeCrypto;

import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Used to verify that a certificate was signed.
 */
public class CertificateVerifier{
    private final String logTag = CertificateVerifier.class.getSimpleName();

    protected X509Certificate certificate;

    /**
     * Construct a verifier. An Illegal Argument Exception is thrown if certificate==null.
     * @param certificate is the certificate to be verified.
     */
    public CertificateVerifier(X509Certificate certificate) {
        if (certificate == null) {
            throw new IllegalArgumentException("certificate passed to " + logTag + " constructor cannot be null ");
        }
        this.certificate = certificate;
    }

    /**
     * Verify that this.certificate was signed by one of the certs sent to this function. (Please note: the public key of trustedCA
     * is used to verify the signature so trustedCA does not need to be the certificate of the certificate authority itself,
     * despite its name.)
     *
     * @param trustedCA is a set of certificates that may have signed this.certificate. The set may, but does not need
     *     to, include the certificate authority itself.
     * @return Returns true if certificate was signed by one of the certs in trustedCA.
     * @throws InvalidKeyException Thrown if none of the certs in trustedCA signed this.certificate.
     * @throws NoSuchAlgorithmException is thrownby underlying calls to verify the signature.
     * @throws NoSuchProviderException Thrown automatically by underlying calls to verify the signature.
     * @throws SignatureException If verification throws a signatureException (due to a signature not existing),
     *     it doesn't make sense to swallow the Exception. It is thrown up the call stack.
     */
    public boolean verifySignedBy(X509Certificate[] trustedCA)
        throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, CertificateException {

        for (X509Certificate caCertificate : trustedCA) {
            try {
                certificate.verify(caCertificate.getPublicKey());
                // if we verified the certificate with no exception, we succeed and return value
                return true;
            } catch (InvalidKeyException ike) {
                // do nothing, the cert wasn't signed by this possible CA
            }
        }

        throw new InvalidKeyException("cert was not signed by any certificates in trustedCA");
    }

    /**
     * Verify that this.certificate was signed by a trusted authority.
     *
     * @return true if this.certifiate was signed by a trusted authority.
     * @throws InvalidKeyException,NoSuchAlgorithmException,NoSuchProviderException,CertificateException,SignatureException  Thrown by an
     *    underlying call to verifySignedBy.
     * @throws KeyStoreException Thrown while loading the trusted certificates.
     */
    public boolean verifyAgainstTrustedCa()
        throws InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, CertificateException {
        return verifySignedBy(ExchangeCrypto.CertificateHashing.getTrustedCertificates());
    }

    /**
     * @return the trust status recorded for this.certificate.
     */
    public CertTrustStatus getTrustStatus() throws CertificateEncodingException {
        byte[] encodedCertificate = certificate.getEncoded();
        String hashValue = ExchangeCrypto.CertificateHashing.hash(encodedCertificate);
        
        return Email.getCertificateManager().getTrustStatus(hashValue);
    }

    /**
     * @return this.certificate with the trust status recorded for it
     */
    public TrustedCertificate verifyCertificate() throws CertificateEncodingException {
        TrustedCertificate trustedCertificate = new TrustedCertificate(certificate);
        trustedCertificate.setTrustStatus(getTrustStatus());
        return trustedCertificate;
    }

    /**
     * A TrustedCertificate is a friendly wrapper holding a certificate and its trust status.
     */
    public static class TrustedCertificate{

        private java.security.cert.Certificate certificate;
        private CertTrustStatus trustStatus;

        protected TrustedCertificate(Certificate certificate) {
            this.certificate = certificate;
            this.trustStatus = CertTrustStatus.NOT_TRUSTED;
        }

        public CertTrustStatus getTrustStatus() {
            return trustStatus;
        }

        public void setTrustStatus(CertTrustStatus trustStatus) {
            this.trustStatus = trustStatus;
        }

        public Certificate getCertificate() {
            return certificate;
        }
    }
}
