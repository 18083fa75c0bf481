/*
 * Lazily creates, then keeps returning, one shared EncryptionCertDao taken from
 * PersistentEncryptionCertDao.getInstance().
 */
package com.lanrilor.email.smime.storage;

public class EncryptionCertDaoFactory {
    private static EncryptionCertDao instance;

    private EncryptionCertDaoFactory() {
    }

    public static EncryptionCertDao getInstance() {
        if (instance == null) {
            instance = PersistentEncryptionCertDao.getInstance();
        }
        return instance;
    }
}
