package com.lanrilor.email.smime.certificates;

import android.util.Base64;
import android.util.Log;

import com.lanrilor.email.Email;
import com.lanrilor.email.crypto.CertificateManager;
import com.lanrilor.email.smime.SignerTrustChecker;
import com.lanrilor.email.smime.SmimeCryptoUtil;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.internet.MimeMessage;
import com.lanrilor.emailcommon.mail.Body;
import com.lanrilor.emailcommon.mail.BodyPart;
import com.lanrilor.emailcommon.mail.Multipart;
import com.lanrilor.emailcommon.mail.MessagingException;
import com.lanrilor.exchange.ExchangeCrypto;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * Manages the storage of certificates for signing/encryption
 */
public class CertificateStoreManager {

    private static final String logTag = CertificateStoreManager.class.getSimpleName();

    private static CertificateStoreManager instance = null;

    private final CertificateStore store;

    private CertificateStoreManager(CertificateStore store) {
        this.store = store;
    }

    public static CertificateStoreManager getInstance() {
        if (instance == null) {
            instance = new CertificateStoreManager(CertificateStoreFactory.getStore());
        }

        return instance;
    }

    /**
     * Store the given java certificate, and optionally set its TrustStatus
     */
    private void storeCertificateWithStatus(String email, X509Certificate certificate, LanriLorEmailEnums.CertTrustStatus trustStatus) throws CertificateEncodingException {
        boolean certificateStored = storeSignerCertificate(certificate, trustStatus);

        if (CertificateStoreManager.isEncryptionCertificate(certificate)) {
            store.storeCertificate(email, certificate.getEncoded());
            certificateStored = true;
        }

        if (!certificateStored) {
            Log.w(logTag, "Certificate NOT stored because it cannot be used for encryption or signing");
        }
    }

    /**
     * Used to inspect the algorithm and key usage of digital certs to see if they can be used
     * for encryption.
     *
     * @param certificate The certificate to check.
     * @return true if the certificate may be used for secure email.
     */
    public static boolean isEncryptionCertificate(X509Certificate certificate) {
        boolean certificateIsOK = false;

        boolean[] keyUsage = certificate.getKeyUsage();

        if (keyUsage == null) {
            Log.w(logTag, "no key usage extensions in digital "
                            +"signature");
        } else if (keyUsage[2] || keyUsage[3]) {
            // keyUsage[2] = keyEncypherment
            // keyUsage[3] = dataEncypherment
            certificateIsOK = true;
        }
        return certificateIsOK;
    }

    /**
     * Stores a certificate that has the 'signing' key usage attribute as a signer certificate,
     * and sets its trust status when one is given.
     *
     * @param certificate The certificate to store.
     *
     * @return True if the certificate was stored as a signer certificate.
     */
    private boolean storeSignerCertificate(X509Certificate certificate, LanriLorEmailEnums.CertTrustStatus trustStatus) throws CertificateEncodingException {
        boolean stored = false;

        if (SignerTrustChecker.hasSigningKeyUsage(certificate)) {
            // Each certificate with signing key usage is stored as a signing cert,
            // and its trust status is set when one is given.
            CertificateManager certManager = Email.getCertificateManager();

            byte[] encodedCertificate = certificate.getEncoded();
            String hashValue = ExchangeCrypto.CertificateHashing.hash(encodedCertificate);

            stored = certManager.addCertificate(hashValue, CertificateManager.CertType.X509, encodedCertificate, null);

            if (!stored) {
                Log.w(logTag, "Certificate failed to be stored as a signer cert");
            } else if (trustStatus != null){

                int ret = certManager.setTrustStatus(hashValue, trustStatus);
                if (ret != 1) {
                    Log.w(logTag, "Unexpected return value: " + ret
                                    + " from signer certificate being set to " + trustStatus + ".");
                }
            }
        }
        return stored;
    }

    /**
     * A helper method used to extract X.509 encryption certificates from
     * a "multipart/signature" message (message concatenated with signature in binary data).
     *
     * @param multipart a Multipart instance to search for certificates in.
     * @return return an array of of the found digital certificates, and never null (the array
     *         may be empty).
     */
    private static X509Certificate[] extractSignatureCertificates(Multipart multipart)
            throws MessagingException, IOException, CertificateException {

        for (int i = 0, n = multipart.getCount(); i < n; i++) {
            BodyPart bodyPart = multipart.getBodyPart(i);
            String mime = bodyPart.getMimeType();
            if (!"application/pkcs7-signature".equals(mime)
                    && !"application/x-pkcs7-signature".equals(mime)) {
                continue;
            }
            Body body = bodyPart.getBody();
            if (body == null) {
                Log.e(logTag,
                        "signature part does not have body");
                continue;
            }
            InputStream bodyIS = body.getInputStream();
            if (bodyIS == null) {
                Log.e(logTag,
                        "cannot get input stream from signature part body");
                continue;
            }

            return parseCertificates(bodyIS);
        }

        throw new MessagingException("\"multipart/signed\" message does not contain a signature");
    }


    private static X509Certificate[] parseCertificates(InputStream inputStream)
            throws IOException, CertificateException {
        ArrayList<X509Certificate> certList = new ArrayList<X509Certificate>();

        org.spongycastle.jcajce.provider.asymmetric.x509.CertificateFactory cf =
            new org.spongycastle.jcajce.provider.asymmetric.x509.CertificateFactory();

        try {
            while (true) {
                X509Certificate cert = (X509Certificate) cf.engineGenerateCertificate(inputStream);
                if (cert == null) {
                    // no more certs
                    break;
                }
                // we are only interested in encryption certs
                if (CertificateStoreManager.isEncryptionCertificate(cert)) {
                    certList.add(cert);
                }
            }
        } finally {
            inputStream.close();
        }

        X509Certificate[] certs = new X509Certificate[certList.size()];
        // pull the array into an actual array
        certs = certList.toArray(certs);
        return certs;
    }

    /**
     * A helper mehtod to get the signing certificate from a "multipart/signature" message
     * (message concatenated with signature in binary data).
     *
     * @param message the message to search for a certificate.
     * @return the signing certificate; a MessagingException is thrown if it isn't found.
     */
    public static X509Certificate getSignerCertificate(MimeMessage message)
            throws MessagingException, IOException, CertificateException {

        Body body = message.getBody();
        if (body instanceof Multipart) {
            return CertificateStoreManager.findSigningCertificate((Multipart) body);
        } else {
            throw new MessagingException(
                    "Encountered non multipart body in a \"multipart/signed\" message");
        }
    }

    /**
     * A helper method used to extract X.509 signing certificates from
     * a "multipart/signature" message(message concatenated with signature in binary data).
     *
     * @param multipart - an instance of Multipart to search for certificates in.
     * @return return - the digital certificate, and never null.
     */
    private static X509Certificate findSigningCertificate(Multipart multipart)
            throws MessagingException, IOException, CertificateException {

        for (int i = 0, n = multipart.getCount(); i < n; i++) {
            BodyPart bodyPart = multipart.getBodyPart(i);
            String mime = bodyPart.getMimeType();
            if (!"application/pkcs7-signature".equals(mime)
                    && !"application/x-pkcs7-signature".equals(mime)) {
                continue;
            }

            Body body = bodyPart.getBody();
            if (body == null) {
                Log.e(logTag,
                        "signature part does not have body");
                continue;
            }
            InputStream bodyIS = body.getInputStream();
            if (bodyIS == null) {
                Log.e(logTag,
                        "cannot get input stream from signature part body");
                continue;
            }

            org.spongycastle.jcajce.provider.asymmetric.x509.CertificateFactory cf
                    = new org.spongycastle.jcajce.provider.asymmetric.x509.CertificateFactory();

            X509Certificate cert;
            try {
                while (true) {
                    cert = (X509Certificate) cf
                            .engineGenerateCertificate(bodyIS);
                    if (cert == null) {
                        // no more certs
                        throw new MessagingException("\"multipart/signed\" message's signature does not contain a signing cert");
                    }
                    // we are only interested in signing certs
                    if (SignerTrustChecker.hasSigningKeyUsage(cert)) {
                        return cert;
                    }
                }

            } finally {
                bodyIS.close();
            }
        }

        throw new MessagingException("\"multipart/signed\" message does not contain a signature");
    }

    /**
     * A helper method to extract encryption certificates from an (assumed S/mime "multipart/signature")
     * message and store them for the sender.
     * (message concatenated with signature in binary data).
     * @param message - message which may have certificates in it.
     * @return the number of certificates stored, or 0 if the sender address cannot be read.
     */
    public int storeMessageSignatureCertificates(MimeMessage message) throws MessagingException, IOException, CertificateException {
        int certificateCount = 0;

        String senderAddress = null;
        try {
            senderAddress = (new SmimeCryptoUtil().getSenderAddress(message));
        } catch (MessagingException me) {
            return certificateCount;
        }

        Body body = message.getBody();
        if (body instanceof Multipart) {

            X509Certificate[] certificates = extractSignatureCertificates((Multipart)body);

            certificateCount = 0;
            for (X509Certificate certificate : certificates){
                this.store.storeCertificate(senderAddress,certificate.getEncoded());
                certificateCount++;
            }
        } else {
            throw new MessagingException("MimeMessage does not have a Multipart body");
        }

        return certificateCount;
    }

    /**
     * A helper method to store public certificates for the given alias.
     * @param email the alias with which to associate the certificates
     * @param certificateString a Base64 string containing one or more encoded certificates
     * @throws java.security.cert.CertificateException
     * @throws java.io.IOException
     */
    public void storeBase64Certificates(String email, String certificateString) throws IOException, CertificateException {

        byte[] binaryCertificateString = Base64.decode(certificateString, Base64.DEFAULT);

        // Create InputStream so that the certificate factory can parse it
        ByteArrayInputStream bais = new ByteArrayInputStream(binaryCertificateString);

        try {
            X509Certificate[] certificates = parseCertificates(bais);

            for (X509Certificate certificate : certificates) {
                storeCertificateWithStatus(email, certificate, LanriLorEmailEnums.CertTrustStatus.TRUSTED);
            }
        } finally {
            bais.close();
        }
    }

    /**
     * Stores the given java certificate in the store without setting a trust status.
     */
    public void storeCertificate(String email, X509Certificate certificate) throws CertificateEncodingException {
        storeCertificateWithStatus(email, certificate, null);
    }
}
