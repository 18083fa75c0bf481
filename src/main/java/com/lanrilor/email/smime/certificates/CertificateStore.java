package com.lanrilor.email.smime.certificates;

/**
 * <p>This interface is the basic public API for accessing cryptographic information
 * associated with an email address.</p>
 */
public interface CertificateStore {

    /**
     * <p>Stores an encryption public certificate under the given alias.</p>
     *
     * @param alias is the alias of the owner of the certificate
     * @param certificateData is the byte[] containing the public certificate
     *
     */
    public void storeCertificate(String alias, byte[] certificateData);

    /**
     * <p>Stores an encryption public certificate under the given alias.</p>
     *
     * @param alias is the alias of the owner of the certificate
     * @param certificateData is the byte[] containing the public certificate
     * @param trusted is the trusted flag true if the certificate if trusted
     */
    public void storeCertificateWithTrust(String alias, byte[] certificateData, boolean trusted) ;

    /**
     * <p>Looks for a certificate tied to the given alias and chooses the best one.</p>
     *
     * @param alias is the alias of the certificate owner.
     * @return an instance of a selected CertificateData object or null if no certificate was found.
     */
    public CertificateData findCertificate(String alias);

}
