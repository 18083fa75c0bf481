/*
 * Stores encoded certificates per email address, optionally flagged trusted, and returns one per
 * address.
 */
package com.lanrilor.email.smime.storage;

public interface EncryptionCertDao {
    void storeCertificate(String email, byte[] encoded);

    void storeCertificate(String email, byte[] encoded, boolean trusted);

    EncryptionCert getCertificate(String email);
}
