/*
 * Chooses one certificate per email address from the candidates a subclass finds. Candidates
 * outside their validity window are dropped. If one remains, it is returned. If several remain,
 * the first trusted one wins, then the first whose algorithm ranks highest in algorithmPreference,
 * then simply the first valid one. For example, valid untrusted candidates [RSA, EC] yield the EC
 * one, and [DSA, DSA] yield the first DSA. Also offers a helper that parses encoded certificate
 * bytes.
 */
package com.lanrilor.email.smime.storage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.spongycastle.jce.provider.JDKX509CertificateFactory;

abstract class BaseEncryptionCertDao implements EncryptionCertDao {
    protected static final EncryptionCert[] EMPTY_CERTS = new EncryptionCert[0];
    /**
     * The order in which algorithms are preferred when several valid certificates match the same
     * address and none of them is trusted: one using the "EC" algorithm is returned first, then
     * one using "RSA" if there are none using "EC", etc.
     */
    protected static final String[] algorithmPreference = {"EC", "RSA", "3DES", "DES"};
    private static final String className = BaseEncryptionCertDao.class.getSimpleName();

    /**
     * May return null or an empty list, and getCertificate then returns null.
     */
    protected abstract ArrayList<ECert> findCertificates(String email);

    @Override
    public EncryptionCert getCertificate(String email) {
        EncryptionCert encryptionCert = null;
        // A null, empty or whitespace-only address returns null without a lookup.
        if (email != null && email.trim().length() != 0) {
            ArrayList<ECert> matches = findCertificates(email);
            if (matches == null || matches.size() == 0) {
                encryptionCert = null;
            } else {
                ArrayList<ECert> validMatches = new ArrayList<>(matches.size());
                Iterator<ECert> matchIterator = matches.iterator();
                while (matchIterator.hasNext()) {
                    ECert cert = matchIterator.next();
                    if (cert.isValidNow()) {
                        validMatches.add(cert);
                    }
                }
                if (validMatches.size() > 0) {
                    // A single valid candidate is returned directly, without trust or algorithm
                    // checks.
                    if (validMatches.size() != 1) {
                        // Trust outranks algorithm: a trusted RSA certificate beats an untrusted
                        // EC one.
                        for (ECert cert2 : validMatches) {
                            if (cert2.isTrusted()) {
                                return cert2;
                            }
                        }
                        int algorithmPriority = 0;
                        // Each preference rank scans all valid candidates before moving to the
                        // next rank, so list order only breaks ties within one algorithm.
                        while (algorithmPriority < algorithmPreference.length) {
                            Iterator<ECert> validIterator = validMatches.iterator();
                            while (validIterator.hasNext()) {
                                ECert certificate = validIterator.next();
                                if (algorithmPreference[algorithmPriority].equals(certificate.getAlgorithm())) {
                                    return certificate;
                                }
                            }
                            algorithmPriority++;
                        }
                    }
                    // Reached when there is exactly one valid candidate, or none of several is
                    // trusted or uses a listed algorithm.
                    encryptionCert = validMatches.get(0);
                }
            }
        }
        return encryptionCert;
    }

    /**
     * An in-memory record of one stored certificate with its validity window as epoch
     * milliseconds.
     */
    protected class ECert implements EncryptionCert {
        private final String alias;
        private boolean trusted;
        private final byte[] encoded;
        private final String name;
        private final long notBefore;
        private final long notAfter;
        private final String algorithm;

        protected ECert(String alias, boolean trusted, byte[] encoded, String name, long notBefore, long notAfter, String algorithm) {
            this.alias = alias;
            this.trusted = trusted;
            this.encoded = encoded;
            this.name = name;
            this.notBefore = notBefore;
            this.notAfter = notAfter;
            this.algorithm = algorithm;
        }

        public final String getAlias() {
            return this.alias;
        }

        protected final void setTrusted(boolean trusted) {
            this.trusted = trusted;
        }

        public final boolean isTrusted() {
            return this.trusted;
        }

        @Override
        public final byte[] getEncoded() {
            // Returns the array held in this record; changes made by a caller are seen by later
            // callers.
            return this.encoded;
        }

        protected final boolean isValidNow() {
            long currentTimeMillis = new Date().getTime();
            // Both bounds are exclusive, so a certificate is invalid at exactly its notBefore or
            // notAfter instant.
            return currentTimeMillis > this.notBefore && currentTimeMillis < this.notAfter;
        }

        protected final String getAlgorithm() {
            return this.algorithm;
        }

        public final String getName() {
            return this.name;
        }
    }

    /**
     * Reads only the first certificate in data and closes the stream even when parsing throws.
     */
    protected static X509Certificate parseCertificate(byte[] data) throws IOException, CertificateException {
        X509Certificate parseCertificate;
        ByteArrayInputStream bin = new ByteArrayInputStream(data);
        try {
            parseCertificate = (X509Certificate) new JDKX509CertificateFactory().engineGenerateCertificate(bin);
        } finally {
            bin.close();
        }
        return parseCertificate;
    }
}
