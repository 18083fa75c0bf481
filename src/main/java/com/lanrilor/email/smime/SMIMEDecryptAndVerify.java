/*
 * Turns raw S/MIME message bytes into an SMIMEMessage. It decides from the MIME type, protocol and
 * smime-type whether the input is opaque signed data, enveloped data or a clear-signed multipart,
 * and runs the matching OpenSSL wrapper call. processSmimeMessage calls itself after decryption or
 * header repair, so a message that was signed and then encrypted comes out first as
 * MESSAGE_ENCRYPTED and then as MESSAGE_SIGNED_AND_ENCRYPTED. Signature checks have OpenSSL write
 * the signer certificate into a cache temp file, which readSignerCertificate parses and deletes.
 * When a certificate is read, verifySigner stores it for the sender and records the verifier's
 * result on the SMIMEMessage. The user's certificate and key come from SMIMECryptoUtil and reach
 * OpenSSL as PEM bytes.
 */
package com.lanrilor.email.smime;

import android.content.Context;
import android.util.Log;

import com.lanrilor.UnrecoverableException;
import com.lanrilor.crypto.openssl.OpenSSLWrapper;
import com.lanrilor.email.Email;
import com.lanrilor.email.service.EmailServiceUtils;
import com.lanrilor.email.smime.storage.CertStorage;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.internet.MimeMessage;
import com.lanrilor.emailcommon.mail.Body;
import com.lanrilor.emailcommon.mail.Message;
import com.lanrilor.emailcommon.mail.MessagingException;
import com.lanrilor.emailcommon.mail.Part;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.spongycastle.jce.provider.JDKX509CertificateFactory;

/**
 * Decrypts and verifies incoming S/MIME messages.
 * It depends upon the SMIMECryptoUtil and pushes its crypto operations through OpenSSL.
 */
public class SMIMEDecryptAndVerify {

    private final String signerPrefix = "signer";
    private final String pemSuffix = ".pem";

    private final Context context;
    /**
     * getOpenSslException reads this wrapper's current error code, so it is called straight after
     * a wrapper call returns null.
     */
    private final OpenSSLWrapper openSslWrapper;
    private final PEMFormat pemFormat;
    private SMIMECryptoUtil cryptoUtil;
    private EmailServiceUtils emailServiceUtils;


    /**
     * The SMIMECryptoUtil instance caches the user's certificate and key, so repeated
     * decryptAndVerify calls on one instance load them only once.
     */
    public SMIMEDecryptAndVerify() {
        this.context = Email.getAppContext();
        this.openSslWrapper = new OpenSSLWrapper(context);
        this.pemFormat = new PEMFormat();
        this.cryptoUtil = new SMIMECryptoUtil();
        this.emailServiceUtils = new EmailServiceUtils();
    }

    /**
     * Encapsulates the state of an SMIME processed message - decrypted/verified.
     * <p>Encryption and signature verification info is abstracted in the object itself.
     * <p>Public members:
     * <ul>
     *  <li>The data itself.
     *  <li>The message type enum.
     */
    public static class SMIMEMessage {
        /**
         * Leaves mimeMessage null, so processSmimeMessage will parse data itself.
         */
        public SMIMEMessage(byte[] data, LanriLorEmailEnums.SMIMEMessageType type) {
            this.data = data;
            this.type = type;
        }

        /**
         * Carries an already parsed message, which the next processSmimeMessage pass reuses
         * instead of reparsing data.
         */
        public SMIMEMessage(byte[] data, LanriLorEmailEnums.SMIMEMessageType type, MimeMessage mimeMessage) {
            this.data = data;
            this.type = type;
            this.mimeMessage = mimeMessage;
        }

        /**
         * Holds the current message bytes. It is null when nothing could be produced, e.g. an
         * enveloped message with no decryption certificate, or a clear-signed message whose
         * OpenSSL check returned null.
         */
        public byte[] data;
        public LanriLorEmailEnums.SMIMEMessageType type;
        public MimeMessage mimeMessage;

        /**
         * Set only by verifySigner, through direct access from the enclosing class. It stays null
         * when no signer certificate was read, when the verifier does not accept it as a signer
         * certificate, or when an error was logged.
         */
        private X509CertificateVerifier.CertVerificationResult verificationResult;

        public final X509CertificateVerifier.CertVerificationResult getVerificationResult() {
            return this.verificationResult;
        }

        /**
         * Carries a failure alongside a partial result instead of throwing it. It is used for a
         * missing decryption certificate (code 51) and for a failed clear-signature check.
         */
        private SMIMEException exception;
        public final void setException(SMIMEException exception) { this.exception = exception; }
        public final SMIMEException getException() {return this.exception; }

    }

    /**
     * Decrypts and verifies the input data using the provided certificate and key.
     *
     * @param data raw message data.
     * @param certificate Decryption certificate.
     * @param key Decryption private key.
     * @return An SMIMEMessage class.
     * @throws SMIMEException
     */
    private SMIMEMessage processWithKeys(byte[] data, X509Certificate certificate, PrivateKey key)
            throws SMIMEException {
        // A null certificate or key becomes null PEM bytes rather than an error; the enveloped
        // branch then reports code 51 on the result.
        try {
            byte[] certData = null;
            if (certificate != null)
                certData = PEMFormat.toCertificatePem(certificate);
            byte[] privateKeyData = null;
            if (key != null)
                privateKeyData = PEMFormat.toPrivateKeyPem(key);
            // Processing starts as not signed and not encrypted; each pass can raise that type.
            // I/O errors map to code 34 and certificate errors to code 33.
            SMIMEMessage p7Message =
                    new SMIMEMessage(data, LanriLorEmailEnums.SMIMEMessageType.MESSAGE_NOT_SIGNED_NOT_ENCRYPTED);

            return processSmimeMessage(p7Message, certData, privateKeyData);
        } catch (IOException e) {
            throw new SMIMEException(34, e);
        } catch (CertificateException e) {
            throw new SMIMEException(33, e);
        }
    }

    /**
     * Yields an existing empty file in the cache dir, named "signer" plus the current millis, a
     * random part added by createTempFile, and ".pem". OpenSSL writes the signer certificate into
     * it.
     */
    private static File createSignerTempFile() throws IOException {
        return File.createTempFile(
                "signer" + System.currentTimeMillis(),
                ".pem",
                Email.getAppContext().getCacheDir()
        );
    }

    /**
     * Read a X509 certificate from a temporary file.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static X509Certificate readSignerCertificate(File file, MimeMessage message,
                                                         boolean isClearSigned) {
        // The file is deleted in the finally block on every path, and every caught error is logged
        // and turned into null, so callers only test for null.
        X509Certificate signerCertificate = null;
        try {
            final JDKX509CertificateFactory cf = new JDKX509CertificateFactory();
            final FileInputStream in = new FileInputStream(file);
            try {
                signerCertificate = (X509Certificate) cf.engineGenerateCertificate(in);
            } finally {
                in.close();
            }

            // For clear-signed messages, fall back to the certificate contained in the
            // message itself.
            if (null == signerCertificate) {
                Log.e("SMIMEDecryptAndVerify", "Error: Failed to read signer certificate from file");
                // Only clear-signed messages fall back to a certificate carried in the message
                // itself; opaque signed data passes false and gets null here.
                if (isClearSigned) {
                    Log.i("SMIMEDecryptAndVerify", "Clear-signed message. Obtaining certificate from " +
                            "message.");
                    signerCertificate = CertStorage.getSignerCertificate(message);
                }
            }
            return signerCertificate;
        } catch (FileNotFoundException e) {
            Log.e("SMIMEDecryptAndVerify", "no file present to create X509 cert from ", e);
            return null;
        } catch (CertificateException e) {
            Log.e("SMIMEDecryptAndVerify", "unable to generate x509 cert from file, possible bad formatting ",
                    e);
            return null;
        } catch (IOException e) {
            Log.e("SMIMEDecryptAndVerify", "error getting cert from clear signed message ", e);
            return null;
        } catch (MessagingException e) {
            Log.e("SMIMEDecryptAndVerify", "error getting cert from clear signed message ", e);
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * Parses the decrypted or unwrapped bytes as MIME and moves their content headers and body
     * onto the outer message, which keeps its other headers such as From. Headers are copied
     * before the body check, so a null body leaves the headers already changed when code 38 is
     * thrown. Parse errors become the unchecked UnrecoverableException.
     */
    private static void applyDecryptedContent(MimeMessage message, byte[] content)
            throws SMIMEException {

        try {
            MimeMessage tmpMessage = new MimeMessage(new ByteArrayInputStream(content));
            copyHeaderOrRemove("Content-Transfer-Encoding", tmpMessage, message);
            copyHeaderOrRemove("Content-Disposition", tmpMessage, message);
            copyHeaderOrRemove("Content-Type", tmpMessage, message);

            Body body = tmpMessage.getBody();
            if (body == null) {
                throw new SMIMEException(38,
                        "The decrypted message has empty body.");
            }
            message.setBody(body);

        } catch (UnsupportedEncodingException e) {
            throw new UnrecoverableException("Should never happen", e);
        } catch (MessagingException e) {
            throw new UnrecoverableException("Should never happen", e);
        } catch (IOException e) {
            throw new UnrecoverableException("Should never happen", e);
        }
    }

    /**
     * Unlike SMIMECryptoUtil.copyHeader, this removes the header when the source lacks it, so an
     * outer pkcs7 Content-Type or smime.p7m disposition does not outlive the decrypted content.
     */
    private static void copyHeaderOrRemove(
            String headerName, Message source, Part destination) {
        String[] header = source.getHeader(headerName);
        if (header != null) {
            for (String hdr : header) {
                destination.setHeader(headerName, hdr);
            }
        } else {
            destination.removeHeader(headerName);
        }
    }

    /**
     * The certificate is stored under the sender's address before verification, so it is kept even
     * when the verifier rejects it or does not treat it as a signer certificate. The field is
     * always assigned at the end, null on any logged error.
     */
    private void verifySigner(X509Certificate signerCertificate, SMIMEMessage p7Message,
                              MimeMessage message) {
        X509CertificateVerifier.CertVerificationResult verificationResult = null;

        try {
            String senderEmail = SMIMECryptoUtil.getSenderEmail(message);
            // The address is trimmed again; an empty address skips both storing and verification.
            if (senderEmail != null && (senderEmail = senderEmail.trim()).length() > 0) {
                CertStorage.getInstance().storeCertificate(senderEmail, signerCertificate);

                SMIMESignerCertVerifier verifier =
                        new SMIMESignerCertVerifier(
                                signerCertificate,
                                senderEmail,
                                emailServiceUtils
                        );
                if (verifier.isSignerCertificate()) {
                    verificationResult = verifier.verify();
                }
            }
        } catch (MessagingException e) {
            Log.e("SMIMEDecryptAndVerify", "error parsing sender email address from mime", e);
        } catch (IllegalArgumentException e) {
            Log.e("SMIMEDecryptAndVerify", "trying to verify bad signer cert", e);
        } catch (CertificateEncodingException e) {
            Log.e("SMIMEDecryptAndVerify", "saving signer cert fails because of bad cert encoding", e);
        }

        p7Message.verificationResult = verificationResult;
    }

    /**
     * Builds the exception from the wrapper's last error code and its message, mapped to a service
     * status by OpenSSLError.
     */
    private SMIMEException getOpenSslException() {
        long error = openSslWrapper.awGetErrorCode();
        String errorMessage = openSslWrapper.awGetErrorMessage(error);
        OpenSSLError openSslError =
                new OpenSSLError(error, errorMessage);
        return new SMIMEException(openSslError.toServiceStatus());
    }

    public final SMIMEMessage decryptAndVerify(byte[] data) throws SMIMEException
    {
        // The certificate and key are the ones SMIMECryptoUtil loads under the S/MIME encryption
        // cert alias setting, cached after the first successful load.
        return processWithKeys(data, this.cryptoUtil.getSignerCertificate(),
                this.cryptoUtil.getSignerPrivateKey());
    }


    /**
     * Verifies a message that is not S/MIME encrypted; enveloped data is rejected.
     */
    public final SMIMEMessage decryptAndVerifyNonEncrypted(byte[] data) throws SMIMEException {
        try {
            // The data is parsed once here only to read its smime-type; decryptAndVerify parses it
            // again from the raw bytes.
            MimeMessage mm = new MimeMessage(data);
            String type = mm.getSMIMEType();

            // Enveloped data is refused with code 40 before any certificate or key is loaded.
            if ("enveloped-data".equals(type)) {
                throw new SMIMEException(40);
            }
            else {
                return decryptAndVerify(data);
            }
        }
        catch(IOException e) {
            throw new SMIMEException(34, e);
        }
    }

    private SMIMEMessage processSmimeMessage(
            SMIMEMessage message, byte[] certificate, byte[] privateKey)
            throws SMIMEException {
        // Null input comes back as it is, with no parsing.
        if (message.data == null) {
            return message;
        }
        try {
            MimeMessage newMessage = null;
            // Recursive passes reuse the parsed message, so headers changed by
            // applyDecryptedContent or fixContentType are seen without rereading the bytes.
            if(message.mimeMessage != null){
                newMessage = message.mimeMessage;
            } else {
                newMessage = new MimeMessage(message.data);
            }
            String mimeType = newMessage.getMimeType();
            String protocol = newMessage.getProtocol();
            if (Email.debugLogging) {
                Log.d("SMIMEDecryptAndVerify", "MIME type : " + mimeType);
                Log.d("SMIMEDecryptAndVerify", "Protocol : " + protocol);
            }
            // case 1: signed and encrypted message
            if ((newMessage.getMimeType().contains("application/pkcs7-mime") ||
                    newMessage.getMimeType().contains("application/x-pkcs7-mime"))) {

                String type = newMessage.getSMIMEType();
                if (Email.debugLogging) {
                    Log.d("SMIMEDecryptAndVerify", "SMIME type : " + type);
                }
                if ("signed-data".equals(type)) {
                    // message was signed, and may have been encrypted before
                    if (Email.debugLogging) {
                        Log.d("SMIMEDecryptAndVerify", "Signed Data");
                    }
                    // A signature found after a decryption pass gives SIGNED_AND_ENCRYPTED;
                    // otherwise SIGNED. For example, enveloped, then signed-data gives
                    // MESSAGE_ENCRYPTED on the inner call and MESSAGE_SIGNED_AND_ENCRYPTED here.
                    LanriLorEmailEnums.SMIMEMessageType messageType = message.type == LanriLorEmailEnums.SMIMEMessageType.MESSAGE_ENCRYPTED ?
                            LanriLorEmailEnums.SMIMEMessageType.MESSAGE_SIGNED_AND_ENCRYPTED : LanriLorEmailEnums.SMIMEMessageType.MESSAGE_SIGNED;
                    File signerInfo = createSignerTempFile();
                    String signerInfoPath = signerInfo.getAbsolutePath();
                    // The pkcs7 body goes to OpenSSL as a serialized part with its transfer
                    // encoding and disposition. It is sent with the sender's stored PEM
                    // certificate, null if none is stored, and the temp path where the signer
                    // certificate is to be written.
                    byte[] mimeSmimePart = SMIMECryptoUtil.partToBytes(SMIMECryptoUtil.toMimeBodyPart(newMessage));
                    byte[] signerCert = SMIMECryptoUtil.getSenderCertificateBytes(newMessage);
                    byte[] outData = openSslWrapper.awVerifySignatureAndGetMessageSMIME(
                            mimeSmimePart,
                            signerCert,
                            null,
                            signerInfoPath
                    );
                    // Here a null output is thrown, whereas the clear-signed branch attaches it to
                    // the result.
                    if(outData == null) {
                        throw getOpenSslException();
                    }
                    // The unwrapped content replaces the body and the message is serialized again;
                    // this branch does not recurse, so the unwrapped content is not examined
                    // further.
                    applyDecryptedContent(newMessage, outData);
                    byte[] smimeMessageBytes = SMIMECryptoUtil.messageToBytes(newMessage);
                    message = new SMIMEMessage(smimeMessageBytes, messageType, newMessage);
                    // False means no fallback to certificates inside the message; the temp file is
                    // deleted inside readSignerCertificate.
                    X509Certificate signCert = readSignerCertificate(signerInfo, newMessage, false);
                    if (signCert != null) {
                        verifySigner(signCert, message, newMessage);
                    }
                } else if ("enveloped-data".equals(type)) {
                    // message was encrypted only
                    if (Email.debugLogging) {
                        Log.d("SMIMEDecryptAndVerify", "Encrypted Data");
                    }
                    // Without a certificate the message is returned with null data, type
                    // MESSAGE_ENCRYPTED and code 51 attached, instead of throwing.
                    if(certificate == null) {
                        message = new SMIMEMessage(null, LanriLorEmailEnums.SMIMEMessageType.MESSAGE_ENCRYPTED, newMessage);
                        SMIMEException smimeException =
                                new SMIMEException(51);
                        message.setException(smimeException);
                    }else{
                        // The decrypt call takes a file path, so the body part is written to a
                        // temp file that is deleted right after the call, before its result is
                        // checked.
                        File encrypted = SMIMECryptoUtil.writePartToTempFile(SMIMECryptoUtil.toMimeBodyPart(newMessage));
                        byte[] result = openSslWrapper.awDecryptAndVerifySMIME(encrypted.getAbsolutePath(), certificate, privateKey);
                        encrypted.delete();
                        if(result == null) {
                            throw getOpenSslException();
                        }
                        applyDecryptedContent(newMessage, result);
                        byte[] smimeMessageBytes = SMIMECryptoUtil.messageToBytes(newMessage);
                        message = new SMIMEMessage(smimeMessageBytes, LanriLorEmailEnums.SMIMEMessageType.MESSAGE_ENCRYPTED, newMessage);
                        // Recursing with type MESSAGE_ENCRYPTED lets an inner signature become
                        // SIGNED_AND_ENCRYPTED. Plain inner content reaches the final branch and,
                        // when isSmimeMessage is false, comes back still MESSAGE_ENCRYPTED.
                        message = processSmimeMessage(message, certificate, privateKey);
                    }
                } else {
                    // Any other smime-type leaves the message returned as it came in.
                    if (Email.debugLogging) {
                        Log.d("SMIMEDecryptAndVerify", "Email is not signed or encrypted");
                    }

                }

            } else if (newMessage.getMimeType().contains("multipart/signed") && (protocol != null &&
                    (protocol.contains("application/pkcs7-signature") ||
                            protocol.contains("application/x-pkcs7-signature")))) {
                // case 2: clear signed message
                if (Email.debugLogging) {
                    Log.d("SMIMEDecryptAndVerify", "Clear Text Signing");
                }

                // Same type rule as the opaque signed branch: after a decryption pass the result
                // is SIGNED_AND_ENCRYPTED.
                LanriLorEmailEnums.SMIMEMessageType messageType = message.type ==
                        LanriLorEmailEnums.SMIMEMessageType.MESSAGE_ENCRYPTED ?
                        LanriLorEmailEnums.SMIMEMessageType.MESSAGE_SIGNED_AND_ENCRYPTED : LanriLorEmailEnums.SMIMEMessageType.MESSAGE_SIGNED;
                File signerInfo = createSignerTempFile();
                String signerInfoPath = signerInfo.getAbsolutePath();
                byte[] signerCert = SMIMECryptoUtil.getSenderCertificateBytes(newMessage);

                // The clear-signed check gets the original message bytes unchanged, not a rebuilt
                // part, since the signature covers those exact bytes.
                byte[] outData = openSslWrapper.awVerifySignatureAndGetMessageSMIME(message.data,
                        signerCert, null, signerInfoPath);

                // The result is built before the null check, so the signer file is still read and
                // deleted. A failed check then leaves data null, with the OpenSSL error attached
                // instead of thrown.
                message = new SMIMEMessage(outData, messageType, newMessage);
                X509Certificate signCert = readSignerCertificate(signerInfo, newMessage, true);
                if (signCert != null) {
                    verifySigner(signCert, message, newMessage);
                    // Besides the signer certificate, every certificate carried in the message is
                    // stored.
                    CertStorage.getInstance().storeCertificatesFromMessage(newMessage);
                }
                if (outData == null) {
                    message.setException(getOpenSslException());
                }
            } else {
                // An S/MIME message with an unexpected content type: fix the
                // content type and reprocess
                if (SMIMECryptoUtil.isSmimeMessage(newMessage)) {
                    SMIMECryptoUtil.fixContentType(newMessage);
                    byte[] smimeMessageBytes = SMIMECryptoUtil.messageToBytes(newMessage);
                    message = new SMIMEMessage(smimeMessageBytes,
                            LanriLorEmailEnums.SMIMEMessageType.MESSAGE_NOT_SIGNED_NOT_ENCRYPTED, newMessage);
                    message = processSmimeMessage(message, certificate, privateKey);
                }

            }
            return message;
        } catch (IOException e) {
            // I/O failures map to code 34; MIME and certificate parse failures both map to code
            // 38.
            throw new SMIMEException(34, e);
        } catch (MessagingException e) {
            throw new SMIMEException(38, e);
        } catch (CertificateException e) {
            throw new SMIMEException(38, e);
        }
    }
}
