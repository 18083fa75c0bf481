/*
 * Encrypts a byte payload for the recipient certificates given at construction, using the OpenSSL
 * wrapper. The array is checked only when encrypt runs, and each certificate is added to a
 * RecipientCertificateList in array order before the wrapper is called.
 */
package com.lanrilor.email.smime;

import com.lanrilor.UnrecoverableException;
import com.lanrilor.crypto.openssl.OpenSSLWrapper;
import com.lanrilor.email.Email;

import java.security.cert.Certificate;

public class SMIMEEncrypter {

    private Certificate[] recipientCertificates;
    private OpenSSLWrapper openSslWrapper;
    private SMIMECryptoUtil cryptoUtil;

    public SMIMEEncrypter(Certificate[] certificates) {
        this.openSslWrapper = new OpenSSLWrapper(Email.getAppContext());
        this.cryptoUtil = new SMIMECryptoUtil();
        this.recipientCertificates = certificates;
    }

    public final byte[] encrypt(byte[] data) {
        // A null or empty array fails with the unchecked UnrecoverableException before OpenSSL is
        // called.
        if (this.recipientCertificates == null || this.recipientCertificates.length <= 0)
            throw new UnrecoverableException("At least one recipient certificate required for " +
                    "encryption.");

        RecipientCertificateList recipients = new RecipientCertificateList();
        for (int i = 0; i < this.recipientCertificates.length; ++i) {
            recipients.addCertificate(this.recipientCertificates[i]);
        }
        // The wrapper's output is returned as is.
        return this.openSslWrapper.awEncryptSMIME(data, recipients);
    }
}
