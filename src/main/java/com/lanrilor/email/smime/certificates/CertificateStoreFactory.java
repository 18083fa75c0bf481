package com.lanrilor.email.smime.certificates;

/**
 * A static factory method for creating a {@link CertificateStore} instance.
 */
public class CertificateStoreFactory {

    private static CertificateStore store = null;
        
    /**
     * @return the {@link CertificateStore} instance used to persist
     * certificate materials.
     */
    public static CertificateStore getStore() {

        if (null == store) {
            store = EncryptionCertStore.getInstance();
        }
        
        return store;
    }
}
