/*
 * Parses a raw S/MIME signed message and checks that MimeMessage reports its type and protocol and
 * splits the body into two parts. It also checks that MimeUtility.collectParts puts the text part
 * among viewables and the signature among attachments, each with its transfer encoding decoded.
 */
package com.lanrilor.emailcommon.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrilor.emailcommon.mail.Attachment;
import com.lanrilor.emailcommon.mail.Multipart;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MimeMessageTest {

    /**
     * The protocol parameter carries over onto a folded header line that starts with a tab, so the
     * parser must unfold it. The text part is quoted-printable with a soft line break, and the
     * signature part is base64.
     */
    private static final String SIGNED_MESSAGE = "From: Sender <Sender@Example.com>\r\n"
            + "Content-Type: multipart/signed; protocol=\"application/pkcs7-signature\";\r\n"
            + "\tboundary=\"b1\"\r\n"
            + "\r\n"
            + "--b1\r\n"
            + "Content-Type: text/plain\r\n"
            + "Content-Transfer-Encoding: quoted-printable\r\n"
            + "\r\n"
            + "Hello=3D world=\r\n"
            + "!\r\n"
            + "--b1\r\n"
            + "Content-Type: application/pkcs7-signature; name=smime.p7s\r\n"
            + "Content-Disposition: attachment; filename=smime.p7s\r\n"
            + "Content-Transfer-Encoding: base64\r\n"
            + "\r\n"
            + "AQID\r\n"
            + "--b1--\r\n";

    @Test
    public void aSignedMessageIsReadIntoItsDecodedTextAndSignatureParts() throws Exception {
        MimeMessage message = new MimeMessage(SIGNED_MESSAGE.getBytes(StandardCharsets.UTF_8));

        assertEquals("multipart/signed", message.getMimeType());
        assertEquals("application/pkcs7-signature", message.getProtocol());
        Multipart parts = (Multipart) message.getBody();
        assertEquals(2, parts.getCount());
        ArrayList<Attachment> viewables = new ArrayList<>();
        ArrayList<Attachment> attachments = new ArrayList<>();
        MimeUtility.collectParts(message, viewables, attachments);
        // Quoted-printable decoding turns =3D into = and drops the trailing = along with its line
        // break, which joins "Hello= world" and "!".
        assertEquals("Hello= world!", IOUtils.toString(viewables.get(0).getBody().getInputStream(), StandardCharsets.UTF_8));
        assertEquals("application/pkcs7-signature", attachments.get(0).getMimeType());
        // The base64 body AQID must decode to exactly the three bytes listed in the assertion.
        assertTrue(java.util.Arrays.equals(new byte[]{1, 2, 3}, IOUtils.toByteArray(attachments.get(0).getBody().getInputStream())));
    }
}
