/*
 * Gives access to the encoded bytes of one stored encryption certificate.
 */
package com.lanrilor.email.smime.storage;

public interface EncryptionCert {
    byte[] getEncoded();
}
