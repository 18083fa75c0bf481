/*
 * Gathers static helpers that move S/MIME messages between MIME objects, bytes and files, that
 * find the sender's stored certificate, and that spot S/MIME content which arrived labelled
 * application/octet-stream. An instance also loads the user's certificates and private keys by
 * alias. isClearSigned and isSmimeEnvelopedData feed both isSmimeMessage and fixContentType, which
 * rewrites Content-Type headers so that later processing sees a proper S/MIME type. The instance
 * getters cache their first non-null result in fields and read aliases through a SettingsHelper
 * created on first use. They resolve those aliases through the CertificateManager captured in the
 * constructor. Checked I/O exceptions are passed on unchecked through rethrow.
 */
package com.lanrilor.email.smime;

import android.util.Log;

import com.lanrilor.email.Email;
import com.lanrilor.email.configuration.SettingNotFoundException;
import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.email.crypto.CertificateManager;
import com.lanrilor.email.smime.storage.EncryptionCert;
import com.lanrilor.email.smime.storage.EncryptionCertDaoFactory;
import com.lanrilor.emailcommon.internet.MimeBodyPart;
import com.lanrilor.emailcommon.internet.MimeMessage;
import com.lanrilor.emailcommon.mail.Address;
import com.lanrilor.emailcommon.mail.Body;
import com.lanrilor.emailcommon.mail.BodyPart;
import com.lanrilor.emailcommon.mail.Message;
import com.lanrilor.emailcommon.mail.MessagingException;
import com.lanrilor.emailcommon.mail.Multipart;
import com.lanrilor.emailcommon.mail.Part;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.spongycastle.jce.provider.JDKX509CertificateFactory;

/**
 * Utilities to aid in S/MIME crypto operations.
 */
public class SMIMECryptoUtil {

    /**
     * Copies a message into a MIME body part, keeping its transfer encoding and
     * disposition headers.
     *
     * @return mime body part holding the message body
     */
    public static BodyPart toMimeBodyPart(Message message) {
        // The part takes the message's body and content type; of the other headers, only the two
        // copied below are carried over.
        MimeBodyPart mime_part = new MimeBodyPart(message.getBody(), message.getContentType());
        copyHeader("Content-Transfer-Encoding", message, mime_part);
        copyHeader("Content-Disposition", message, mime_part);

        return mime_part;
    }

    /**
     * Parses a whole MIME message from the file; an IOException escapes unchecked through rethrow,
     * so callers need no throws clause.
     */
    public static Message loadMessage(File file) {
        InputStream is;
        try {
            is = new FileInputStream(file);
            MimeMessage message = new MimeMessage(is);
            is.close();
            return message;

        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    private PrivateKey loadPrivateKey(String alias) {
        // The manager is the one fetched once in the constructor.
        return certificateManager.getPrivateKey(alias);
    }

    /**
     * Decodes the stored encoded bytes of the record into an X.509 certificate; the stream is
     * closed in the finally block whether or not parsing throws.
     */
    public static X509Certificate parseCertificate(EncryptionCert item) throws
            CertificateException {
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(item.getEncoded());
            try {
                JDKX509CertificateFactory cert_factory = new JDKX509CertificateFactory();
                return (X509Certificate) cert_factory.engineGenerateCertificate(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    /**
     * Serializes the message into the file, replacing its contents; any exception, checked or not,
     * escapes unchecked.
     */
    public static void writeMessage(Message message, File file) {
        try {
            OutputStream os = new FileOutputStream(file);
            message.writeTo(os);
            os.close();

        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    /**
     * Every value of a repeated header is set in turn; when the source lacks the header (null),
     * the destination is left as it was, unlike copyHeaderOrRemove in the decrypting class.
     */
    public static void copyHeader(String name, Message source, Part destination) {
        String[] header = source.getHeader(name);
        if (header != null) {
            for (String hdr : header) {
                destination.setHeader(name, hdr);
            }
        }
    }

    /**
     * Serializes the whole message, headers and body, into memory and returns the bytes.
     */
    public static byte[] messageToBytes(MimeMessage message) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        message.writeTo(bos);
        return bos.toByteArray();
    }

    public static byte[] partToBytes(Part part) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Writes the part's headers and body; any failure escapes unchecked through rethrow.
            part.writeTo(bos);
            bos.close();
            return bos.toByteArray();
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    /**
     * File.createTempFile already creates an empty file in the app cache dir, with prefix
     * "smime.part_" and suffix "tmp", so the later createNewFile call just returns false. The
     * caller owns the file and must delete it, as processSmimeMessage does after decrypting.
     */
    public static File writePartToTempFile(Part part) throws IOException {
        File tmpFile = File.createTempFile("smime.part_", "tmp", Email.getAppContext().getCacheDir());
        tmpFile.createNewFile();

        OutputStream os = new FileOutputStream(tmpFile, false);
        part.writeTo(os);
        return tmpFile;
    }

    public static String getSenderEmail(MimeMessage msg) throws MessagingException {
        final Address[] addresses = msg.getFrom();

        // A null or empty From list fails here, so the indexing below never goes out of range.
        if (addresses == null || addresses.length <= 0) {
            throw new MessagingException("from field missing from message header");
        }
        final Address from = addresses[0];
        if (from == null) {
            throw new MessagingException("from field missing from message header (null in array)");
        }
        return from.getAddress().trim().toLowerCase();
    }

    /**
     * Returns the sender's stored certificate as PEM bytes, or null when none is stored for the
     * address or when any of the three caught errors occurs. Those errors are logged rather than
     * thrown, so the verifier then gets no expected certificate.
     */
    public static byte[] getSenderCertificateBytes (MimeMessage message) {
        byte[] senderCert = null;
        try {
            new PEMFormat();
            String senderEmail = getSenderEmail(message);
            EncryptionCert encryptionCert = EncryptionCertDaoFactory.getInstance().findByEmail(
                    senderEmail);

            // A null record means no certificate is stored under that address, and senderCert
            // stays null.
            if(encryptionCert != null) {
                senderCert = PEMFormat.toCertificatePem(parseCertificate(encryptionCert));
            }
        } catch (MessagingException e) {
            Log.e("SMIMECryptoUil", "error retrieving sender cert from DB", e);
        }catch (CertificateException e) {
            Log.e("SMIMECryptoUil", "conversion to x509 failed", e);
        } catch (IOException e) {
            Log.e("SMIMECryptoUil", "error retrieving sender cert from DB", e);
        }

        return senderCert;
    }

    public static boolean isSmimeMessage(MimeMessage message) {
        // True when either test matches: an octet-stream child part with an smime.p7s disposition,
        // or an octet-stream message with an smime.p7m disposition.
        return isClearSigned(message) || isSmimeEnvelopedData(message);
    }

    private CertificateManager certificateManager;
    private SettingsHelper settingsHelper;

    /**
     * The certificate manager is fetched once here, while the settings helper is left until a
     * getter first needs it.
     */
    public SMIMECryptoUtil() {
        certificateManager = Email.getCertificateManager();
    }

    private SettingsHelper getSettingsHelper() {
        // Created on first use, so constructing the util does not touch settings.
        if (settingsHelper == null) {
            settingsHelper = new SettingsHelper(Email.getAppContext(), 1);
        }
        return settingsHelper;
    }

    /**
     * Checks for an S/MIME signature or encrypted message sent as "application/octet-stream"
     * and replaces the content type with the proper S/MIME value.
     */
    public static void fixContentType(MimeMessage message) {
        // The clear-signed test runs first, so a message that matches both tests is treated as
        // clear-signed.
        if (isClearSigned(message)) {
            Body body = message.getBody();
            if (body instanceof Multipart) {
                Multipart mp = (Multipart) body;

                // Only the first octet-stream part whose disposition mentions smime.p7s is
                // relabelled as a pkcs7-signature. The top-level type then has "multipart/mixed"
                // swapped for a multipart/signed value that names the protocol and micalg. If
                // "multipart/mixed" does not occur, replace leaves the type unchanged and only the
                // part header changes.
                for (int i = 0; i < mp.getCount(); i++) {
                    BodyPart part = mp.getBodyPart(i);
                    String partType = part.getContentType();
                    if (partType != null && partType.contains("application/octet-stream")) {
                        String disposition = part.getDisposition();
                        if (disposition != null && disposition.contains("smime.p7s")) {
                            part.setHeader("Content-Type",
                                    "application/pkcs7-signature; name=\"smime.p7s\"");

                            String oldType = message.getContentType();
                            String newType = oldType.replace(
                                    "multipart/mixed",
                                    "multipart/signed; protocol=\"application/pkcs7-signature\"; micalg=\"sha1\"");
                            message.setHeader("Content-Type", newType);

                            Log.d("SMIMECryptoUil", "Content type of octet-stream, which is actually "
                                    + "a smime signature, is updated");
                            // Stops after the first match, so any later signature parts keep their
                            // octet-stream type.
                            return;
                        }
                    }
                }
            }
            Log.d("SMIMECryptoUil", "Couldn't update content type of octet-stream into a "
                    + "valid SMIME clear-signed message.");
        } else if (isSmimeEnvelopedData(message)) {
            // The whole message is relabelled as enveloped-data; the value holds a CRLF plus tab,
            // which folds the name parameter onto a header continuation line.
            message.setHeader("Content-Type",
                    " application/pkcs7-mime; smime-type=enveloped-data;\r\n\tname=\"smime.p7m\"");
            Log.d("SMIMECryptoUil", "Content type of octet-stream, which is smime"
                    + " encrypted/opaque message, is updated to enveloped-data");
        } else {
            Log.d("SMIMECryptoUil", "The octet stream message is not a valid SMIME type."
                    + " Content type is not updated.");
        }
    }

    /**
     * Looks only at the top-level type and disposition; both tests are substring matches, so any
     * disposition containing "smime.p7m" counts.
     */
    private static boolean isSmimeEnvelopedData(MimeMessage message) {
        String contentType = message.getContentType();
        if (contentType != null && contentType.contains("application/octet-stream")) {
            String disposition = message.getDisposition();
            if (disposition != null && disposition.contains("smime.p7m")) {
                Log.d("SMIMECryptoUil", "application/octet-stream content is an SMIME enveloped or" +
                        " opaque signed data.");
                return true;
            }
        }
        return false;
    }

    private static boolean isClearSigned(MimeMessage message) {
        // Only the direct children of a top-level multipart are scanned; a nested multipart's
        // parts are not searched, and a non-multipart body gives false.
        Body body = message.getBody();
        if (body instanceof Multipart) {
            Multipart mp = (Multipart) body;

            for (int i = 0; i < mp.getCount(); i++) {
                BodyPart part = mp.getBodyPart(i);
                String partType = part.getContentType();
                if (partType != null && partType.contains("application/octet-stream")) {
                    String disposition = part.getDisposition();
                    if (disposition != null && disposition.contains("smime.p7s")) {
                        Log.d("SMIMECryptoUil", "SMIME signature found in application/octet-stream"
                                + " content. A clear-signed message.");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Public getters
     */
    private X509Certificate signerCertificate;

    /**
     * Only a non-null certificate is cached, so a missing alias setting yields null now and a
     * fresh lookup on the next call. The alias read here is the S/MIME encryption cert alias
     * setting.
     */
    public final X509Certificate getSignerCertificate() {
        if (signerCertificate != null) {
            return signerCertificate;
        }
        try {
            String alias = getSettingsHelper().getSmimeEncryptionCertAlias();
            signerCertificate = this.certificateManager.getCertificate(alias);
        } catch (SettingNotFoundException e) {
            // nothing to do here
        }

        return signerCertificate;
    }

    private X509Certificate encryptionCertificate;

    /**
     * Same caching as the signer getter, but the alias comes from the S/MIME signing cert alias
     * setting.
     */
    public final X509Certificate getEncryptionCertificate() {
        if (encryptionCertificate != null) {
            return encryptionCertificate;
        }
        try {
            String alias = getSettingsHelper().getSmimeSigningCertAlias();
            encryptionCertificate = this.certificateManager.getCertificate(alias);
        } catch (SettingNotFoundException e) {
            // do nothing
        }
        return encryptionCertificate;
    }

    private PrivateKey signerPrivateKey;

    /**
     * Caches the key loaded under the same alias setting as getSignerCertificate; if the setting
     * is missing it returns null and retries on the next call.
     */
    public final PrivateKey getSignerPrivateKey() {
        if (signerPrivateKey != null) {
            return signerPrivateKey;
        }
        try {
            signerPrivateKey = loadPrivateKey(getSettingsHelper().getSmimeEncryptionCertAlias());
        } catch (SettingNotFoundException e) {
            // nothing to do here
        }
        return signerPrivateKey;
    }

    private PrivateKey encryptionPrivateKey;

    /**
     * Caches the key loaded under the same alias setting as getEncryptionCertificate; if the
     * setting is missing it returns null and retries on the next call.
     */
    public final PrivateKey getEncryptionPrivateKey() {
        if (encryptionPrivateKey != null) {
            return encryptionPrivateKey;
        }
        try {
            encryptionPrivateKey = loadPrivateKey(getSettingsHelper().getSmimeSigningCertAlias());
        } catch (SettingNotFoundException e) {
            // nothing to do here
        }
        return encryptionPrivateKey;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, and the cast is erased, so the
        // original checked exception is thrown as is. The RuntimeException return type lets
        // callers write "throw rethrow(e)" so the compiler sees the branch end.
        throw (T) thrown;
    }
}
