package com.lanrilor.email.smime.certificates;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;

/**
 * <p>This is the intermediate base class for all CertificateStore implementations.
 * It implements the generic functionality for loading a set of CertificateData objects for the
 * same email address and then selecting the best one based on trust and some other criteria.</p>
 */
abstract class AbstractCertificateStore implements CertificateStore {
    private final static String logTag = AbstractCertificateStore.class.getSimpleName();
    
    // For caller convenience
    protected static final CertificateData[] EMPTY_CERTIFICATES = new CertificateData[0];
    protected static final String[] SUPPORTED_ALGORITHMS = new String[]{"EC", "RSA", "3DES", "DES"};
    
    /**
     * <p>A  helper method to generate a X509Certificate object from an encoded byte[] object</p>
     *
     * @param certificateData a byte[] containing the encoded certificate.
     * @return a instance if X509Certificate
     */
    protected static X509Certificate parseCertificate(byte[] certificateData)
        throws IOException, CertificateException {
        ByteArrayInputStream bais = new ByteArrayInputStream(certificateData);
        try {
            org.spongycastle.jcajce.provider.asymmetric.x509.CertificateFactory certatefyFactory = new org.spongycastle.jcajce.provider.asymmetric.x509.CertificateFactory();
            return (X509Certificate) certatefyFactory.engineGenerateCertificate(bais);
            
        } finally {
            bais.close();
        }
    }

    /**
     * <p>This is an internal implementation of CertificateData which is used while
     * evaluating all the certificates tied to a given email address before selecting the best
     * one based on trust and key algorithm.
     */
    protected class StoredCertificate implements CertificateData {
        private final String alias;
        private boolean trusted;
        private final byte[] data;
        private final String email;
        private final long validFrom;
        private final long validUntil;
        private final String keyAlgorithm;

        protected StoredCertificate(String alias,
                                    boolean trusted,
                                    byte[] data,
                                    String email,
                                    long validFrom,
                                    long validUntil,
                                    String keyAlgorithm) {
            this.alias = alias;
            this.trusted = trusted;
            this.data = data;
            this.email = email;
            this.validFrom = validFrom;
            this.validUntil = validUntil;
            this.keyAlgorithm = keyAlgorithm;
        }

        public String getAlias() {
            return alias;
        }

        protected void setTrusted(boolean trusted) {
            this.trusted = trusted;
        }

        public boolean isTrusted() {
            return trusted;
        }

        @Override
        public byte[] getCertificateBytes() {
            return data;
        }

        protected boolean isValid() {
            long now = new Date().getTime();
            return (now > validFrom) && (now < validUntil);
        }

        protected String getKeyAlgorithm() {
            return keyAlgorithm;
        }

        public String getEmail() {
            return email;
        }
    }

    /**
     * <p>Looks for all certificates tied to the given email address and then selects the
     * best one based on trust and key algorithm.</p>
     *
     * <p>This implementation returns a certificate instead of an array if certificate to
     * keep the interface as simple as possible. Multiple certificates should only be allowed
     * in specific scenarios (for instance, for signature verification) but not for encryption.</p>
     *
     * @param email the email address whose public key is needed.
     * @return a CertificateData object or null if no certificate was found.
     */
    @Override
    public CertificateData findCertificate(String email) {
        CertificateData result = null;

        if (email != null && email.trim().length() != 0) {
            // Find all valid certificates connected to this alias
            ArrayList<StoredCertificate> certificateList = loadStoredCertificates(email);

            // Select best available certificate
            result = selectBestCertificate(certificateList);
        }
        return result;
    }

    /**
     * <p>Loads certificates from the store that match the given alias</p>
     *
     * @param alias the alias of the owner of the certificate.
     * @return a list of StoredCertificate objects.
     */
    protected abstract ArrayList<StoredCertificate> loadStoredCertificates(String alias);

    /**
     * <p>Selects the best certificate based on trust and key type.</p>
     *
     * @param certificates a array list of StoredCertificate objects.
     * @return a valid, previously created CertificateData object, or null.
     *         <p>Valid certificates are after their start date and before their end date.</p>
     *         <p>Algorithm used to select the certificate in case more than one is available:</p>
     *         <list>
     *             <item>If the list is null, empty or has no valid certificate, the method returns null.</item>
     *             <item>If only one valid selectedCertificate is available, that selectedCertificate is returned.</item>
     *             <item>If more than one selectedCertificate is valid and one is marked as trusted,
     *                  then the first trusted selectedCertificate is returned.</item>
     *             <item>If more than one selectedCertificate is valid and none is trusted,
     *                  the first one whose key algorithm comes earliest in SUPPORTED_ALGORITHMS is
     *                  returned, or else the first valid one.</item>
     *         </list>
     */
    protected CertificateData selectBestCertificate(ArrayList<StoredCertificate> certificates) {
        CertificateData result = null;

        if (certificates == null) {
            result = null;
        } else if (certificates.size() == 0) {
            result = null;
        } else {
            // Filter expired certificates
            ArrayList<StoredCertificate> filteredCertificates = new ArrayList<StoredCertificate>(certificates.size());
            for (StoredCertificate certificate : certificates) {
                if (certificate.isValid()) {
                    filteredCertificates.add(certificate);
                }
            }

            if (filteredCertificates.size() < 1) {
                // no certificates to choose
                result = null;
            } else if (filteredCertificates.size() == 1) {
                result = filteredCertificates.get(0);
            } else {
                // Select certificate which is trusted
                for (StoredCertificate certificate : filteredCertificates) {
                    if (certificate.isTrusted()) {
                        result = certificate;
                        break;
                    }
                }

                if (result == null) {
                    // Key algorithm selection must be performed
                    for (String algorithmType : SUPPORTED_ALGORITHMS) {
                        for (StoredCertificate certificate : filteredCertificates) {
                            if (algorithmType.equals(certificate.getKeyAlgorithm())) {
                                result = certificate;
                                break;
                            }
                        }
                        if (result != null) {
                            break;
                        }
                    }

                    // If algorithm criteria fails, just select the first one
                    if (result == null) {
                        result = filteredCertificates.get(0);
                    }
                }
            }
        }

        return result;
    }
}
