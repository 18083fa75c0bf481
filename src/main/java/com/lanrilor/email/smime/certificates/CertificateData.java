package com.lanrilor.email.smime.certificates;

/**
 * <p>This interface is used to return information regarding the public key associated
 * with a Java X509Certificate instance stored in the phone.</p>
 *
 * <p>The public CertificateStore.findCertificate method always return an instance of this
 * interface (or null).
 */
public interface CertificateData {
    /**
     * <p>Returns the byte[] data associated with a certificate. It can be used to
     * instantiate an actual java.securityX509Certificate object.</p>
     *
     * @return the byte[] for an encoded certificate, null if the certificate can not
     *         be retrieved for whatever reason.
     */
    public byte[] getCertificateBytes();
}
