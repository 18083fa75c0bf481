/*
 * Saves certificates found in signed messages or in base64 text, and extracts a message's signing
 * certificate. A certificate with signing key usage goes to the certificate manager under its
 * SHA-1 thumbprint, optionally with a trust status. A certificate with encryption key usage goes
 * to the encryption store under the sender's address. One certificate can go to both stores. The
 * single instance is created on first use around the DAO from EncryptionCertDaoFactory.
 */
package com.lanrilor.email.smime.storage;

import android.util.Base64;
import android.util.Log;

import com.lanrilor.email.Email;
import com.lanrilor.email.crypto.CertificateManager;
import com.lanrilor.email.crypto.CertificateManager.CertType;
import com.lanrilor.email.smime.SMIMECryptoUtil;
import com.lanrilor.email.smime.SMIMESignerCertVerifier;
import com.lanrilor.email.utility.LanriLorEmailEnums.CertTrustStatus;
import com.lanrilor.emailcommon.internet.MimeMessage;
import com.lanrilor.emailcommon.mail.Body;
import com.lanrilor.emailcommon.mail.BodyPart;
import com.lanrilor.emailcommon.mail.MessagingException;
import com.lanrilor.emailcommon.mail.Multipart;
import com.lanrilor.exchange.keystore.CertificateUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.spongycastle.jce.provider.JDKX509CertificateFactory;

public class CertStorage {
    private static final String logTag = CertStorage.class.getSimpleName();
    private static CertStorage instance = null;
    private final EncryptionCertDao dao;

    private CertStorage(EncryptionCertDao dao) {
        this.dao = dao;
    }

    /**
     * Created lazily on the first call and reused after that.
     */
    public static CertStorage getInstance() {
        if (instance == null) {
            instance = new CertStorage(EncryptionCertDaoFactory.getInstance());
        }
        return instance;
    }

    /**
     * The flag ends true if the certificate was stored anywhere, so the final warning fires only
     * when it was stored in neither place.
     */
    private void storeSignerCertificate(String senderAddress, X509Certificate certificate, CertTrustStatus certTrustStatus) throws CertificateEncodingException {
        boolean certificateUsedForSigning = false;
        if (SMIMESignerCertVerifier.hasSignerKeyUsage(certificate)) {
            CertificateManager certificateManager = Email.getCertificateManager();
            byte[] certificateEncoded = certificate.getEncoded();
            String thumbprint = CertificateUtility.sha1Hex(certificateEncoded);
            // A trust status is applied only after the certificate was stored. A null status
            // leaves whatever status the manager already records.
            certificateUsedForSigning = certificateManager.storeCertificate(thumbprint, CertType.X509, certificateEncoded, null);
            if (certificateUsedForSigning) {
                if (certTrustStatus != null) {
                    int certificateStoreResult = certificateManager.setTrustStatus(thumbprint, certTrustStatus);
                    // Any result other than 1 is only logged; the certificate stays stored.
                    if (certificateStoreResult != 1) {
                        Log.w(logTag, "Unexpected return value: " + certificateStoreResult + " from signer certificate being set to " + certTrustStatus + ".");
                    }
                }
            } else {
                Log.w(logTag, "Certificate failed to be stored as a signer cert");
            }
        }
        // Runs whether or not the signer branch applied.
        if (isEncryptionCertificate(certificate)) {
            this.dao.storeCertificate(senderAddress, certificate.getEncoded());
            certificateUsedForSigning = true;
        }
        if (!certificateUsedForSigning) {
            Log.w(logTag, "Certificate NOT stored because it cannot be used for encryption or signing");
        }
    }

    /**
     * Index 2 is keyEncipherment and 3 is dataEncipherment in the X.509 key usage order. A
     * certificate with no key usage extension is treated as not usable for encryption.
     */
    private static boolean isEncryptionCertificate(X509Certificate certificate) {
        boolean z = false;
        boolean[] keyUsage = certificate.getKeyUsage();
        if (keyUsage == null) {
            Log.w(logTag, "no key usage extensions in digital signature");
        } else if (keyUsage[2] || keyUsage[3]) {
            z = true;
        }
        return z;
    }

    /**
     * Parses consecutive certificates until the factory returns null at the end of the stream,
     * keeps only those usable for encryption, and always closes the stream.
     */
    private static X509Certificate[] readCertificates(InputStream in) throws IOException, CertificateException {
        ArrayList<X509Certificate> certs = new ArrayList<>();
        JDKX509CertificateFactory jdkX509CertificateFactory = new JDKX509CertificateFactory();
        try {
            while (true) {
                X509Certificate certificate = (X509Certificate) jdkX509CertificateFactory.engineGenerateCertificate(in);
                if (certificate == null) {
                    break;
                } else if (isEncryptionCertificate(certificate)) {
                    certs.add(certificate);
                }
            }
        } finally {
            in.close();
        }
        return certs.toArray(new X509Certificate[certs.size()]);
    }

    /**
     * Stores each encryption-capable certificate from the first readable signature part under the
     * sender's address and returns how many were stored.
     */
    public final int storeCertificatesFromMessage(MimeMessage message) throws MessagingException, IOException, CertificateException {
        int count = 0;
        String senderEmail;
        try {
            // If the sender cannot be determined, nothing is read and 0 is returned.
            senderEmail = new SMIMECryptoUtil().getSenderEmail(message);
        } catch (MessagingException e) {
            return count;
        }
        Body messageBody = message.getBody();
        if (!Multipart.class.isInstance(messageBody)) {
            throw new MessagingException("MimeMessage does not have a Multipart body");
        }
        Multipart multipart = (Multipart) messageBody;
        int nParts = multipart.getCount();
        for (int i = 0; i < nParts; i++) {
            BodyPart part = multipart.getBodyPart(i);
            String mimeType = part.getMimeType();
            // Both the standard and the older x- MIME type for a detached signature are accepted.
            if ("application/pkcs7-signature".equals(mimeType) || "application/x-pkcs7-signature".equals(mimeType)) {
                Body body = part.getBody();
                if (body == null) {
                    Log.e(logTag, "signature part does not have body");
                } else {
                    InputStream in = body.getInputStream();
                    if (in != null) {
                        for (X509Certificate x509Certificate : readCertificates(in)) {
                            this.dao.storeCertificate(senderEmail, x509Certificate.getEncoded());
                            count++;
                        }
                        // Returns after the first signature part with a readable stream, even if
                        // it held no encryption certificate and count is 0. Later parts are not
                        // examined.
                        return count;
                    } else {
                        Log.e(logTag, "cannot get input stream from signature part body");
                    }
                }
            }
        }
        // Reached when no part is a signature, or every signature part lacked a body or stream.
        throw new MessagingException("\"multipart/signed\" message does not contain a signature");
    }

    public final void storeBase64Certificates(String senderEmail, String certSource) throws IOException, CertificateException {
        // Decodes with the default base64 flags.
        byte[] bytes = Base64.decode(certSource, 0);
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        try {
            // readCertificates has already dropped certificates without encryption key usage, so
            // only those reach here. Each is marked TRUSTED in the signer store if it also has
            // signing usage.
            for (X509Certificate x509Certificate : readCertificates(in)) {
                storeSignerCertificate(senderEmail, x509Certificate, CertTrustStatus.TRUSTED);
            }
        } finally {
            in.close();
        }
    }

    public final void storeCertificate(String senderEmail, X509Certificate certificate) throws CertificateEncodingException {
        // Passing a null status stores the certificate without changing any recorded trust.
        storeSignerCertificate(senderEmail, certificate, null);
    }

    /**
     * Returns the first certificate with signing key usage from the first signature part that has
     * a readable stream.
     */
    private static X509Certificate extractSigningCertificate(Multipart multipart) throws MessagingException, IOException, CertificateException {
        int nParts = multipart.getCount();
        for (int i = 0; i < nParts; i++) {
            BodyPart part = multipart.getBodyPart(i);
            String mimeType = part.getMimeType();
            if ("application/pkcs7-signature".equals(mimeType) || "application/x-pkcs7-signature".equals(mimeType)) {
                Body body = part.getBody();
                if (body == null) {
                    Log.e(logTag, "signature part does not have body");
                } else {
                    InputStream in = body.getInputStream();
                    if (in != null) {
                        JDKX509CertificateFactory x509CertificateFactory = new JDKX509CertificateFactory();
                        X509Certificate certificate;
                        try {
                            // skip certificates in the signature that cannot be used for signing
                            do {
                                certificate = (X509Certificate) x509CertificateFactory.engineGenerateCertificate(in);
                                // The signature's certificates ran out before one with signing key
                                // usage was found.
                                if (certificate == null) {
                                    throw new MessagingException("\"multipart/signed\" message's signature does not contain a signing cert");
                                }
                            } while (!SMIMESignerCertVerifier.hasSignerKeyUsage(certificate));
                        } finally {
                            in.close();
                        }
                        // Only the first readable signature part is tried; it either yields a
                        // certificate or throws.
                        return certificate;
                    } else {
                        Log.e(logTag, "cannot get input stream from signature part body");
                    }
                }
            }
        }
        throw new MessagingException("\"multipart/signed\" message does not contain a signature");
    }

    /**
     * Only a multipart body is searched; any other body type throws MessagingException.
     */
    public static X509Certificate getSignerCertificate(MimeMessage message) throws MessagingException, IOException, CertificateException {
        Body body = message.getBody();
        if (Multipart.class.isInstance(body)) {
            return extractSigningCertificate((Multipart) body);
        }
        throw new MessagingException("Encountered non multipart body in a \"multipart/signed\" message");
    }
}
