package com.lanrilor.email.smime;

import com.lanrilor.email.Email;
import com.lanrilor.email.configuration.SettingNotFoundException;
import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.email.smime.certificates.CertificateData;
import com.lanrilor.email.smime.certificates.CertificateStoreFactory;
import com.lanrilor.emailcommon.TempDirectory;
import com.lanrilor.emailcommon.internet.MimeBodyPart;
import com.lanrilor.emailcommon.internet.MimeMessage;
import com.lanrilor.emailcommon.mail.Attachment;
import com.lanrilor.emailcommon.mail.BodyPart;
import com.lanrilor.emailcommon.mail.MessagingException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

/**
 * S/MIME helpers: the user's own certificate and key, the sender of a message and its stored
 * certificate, and the MIME forms the OpenSSL calls take.
 */
public class SmimeCryptoUtil {

    /**
     * @return the user's encryption certificate, or null when none is set up
     */
    public X509Certificate getPrimaryCertificate() {
        String alias = getEncryptionAlias();
        return alias == null ? null : Email.getCertificateManager().getCertificate(alias);
    }

    /**
     * @return the private key of the user's encryption certificate, or null
     */
    public PrivateKey getPrimaryKey() {
        String alias = getEncryptionAlias();
        return alias == null ? null : Email.getCertificateManager().getPrivateKey(alias);
    }

    private static String getEncryptionAlias() {
        try {
            return new SettingsHelper(Email.getAppContext(), 1).getSmimeEncryptionCertAlias();
        } catch (SettingNotFoundException e) {
            return null;
        }
    }

    /**
     * @return the address of the From header in lower case
     * @throws MessagingException when the message has no From header
     */
    public String getSenderAddress(MimeMessage message) throws MessagingException {
        String[] from = message.getHeader("From");
        if (from == null) {
            throw new MessagingException("from field missing from message header");
        }
        String address = from[0];
        int start = address.lastIndexOf('<');
        int end = address.lastIndexOf('>');
        if (start >= 0 && end > start) {
            address = address.substring(start + 1, end);
        }
        return address.trim().toLowerCase(Locale.US);
    }

    /**
     * @return the PEM of the stored certificate of the message's sender, or null when none is stored
     */
    public byte[] encodeSenderCertificatePem(MimeMessage message) {
        try {
            CertificateData stored = CertificateStoreFactory.getStore().findCertificate(getSenderAddress(message));
            if (stored == null) {
                return null;
            }
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(stored.getCertificateBytes()));
            return new PemEncoder().toCertificatePem(certificate);
        } catch (MessagingException | CertificateException | IOException e) {
            return null;
        }
    }

    /**
     * @return true when the message is signed or encrypted with S/MIME
     */
    public boolean isSmimeMessage(MimeMessage message) {
        String mimeType = message.getMimeType();
        return mimeType.contains("pkcs7") || ("multipart/signed".equals(mimeType) && message.getProtocol() != null
                && message.getProtocol().contains("pkcs7-signature"));
    }

    /**
     * An application/octet-stream part named *.p7m is an S/MIME enveloped message.
     */
    public void fixOctetStreamContentType(MimeMessage message) {
        String name = message.getHeaderParameter("Content-Type", "name");
        if ("application/octet-stream".equals(message.getMimeType()) && name != null
                && name.toLowerCase(Locale.US).endsWith(".p7m")) {
            message.setHeader("Content-Type", "application/pkcs7-mime; smime-type=enveloped-data; name=\"" + name + "\"");
        }
    }

    /**
     * @return the body of the message as a part with the message's content headers
     */
    public BodyPart wrapAsBodyPart(MimeMessage message) {
        try {
            MimeBodyPart part = new MimeBodyPart(message.getBody(), message.getContentType());
            for (String header : new String[]{"Content-Transfer-Encoding", "Content-Disposition"}) {
                String[] values = message.getHeader(header);
                if (values != null) {
                    part.setHeader(header, values[0]);
                }
            }
            return part;
        } catch (MessagingException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] toBytes(MimeMessage message) throws IOException, MessagingException {
        return partToBytes(message);
    }

    public byte[] partToBytes(Attachment part) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            part.writeTo(out);
        } catch (IOException | MessagingException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public File writeToTempFile(Attachment part) throws IOException {
        File file = File.createTempFile("smime.part_", "tmp", TempDirectory.getTempDirectory());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(partToBytes(part));
        }
        return file;
    }
}
