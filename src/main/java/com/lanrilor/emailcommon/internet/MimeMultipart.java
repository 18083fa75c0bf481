/*
 * Serializes a list of parts as a multipart body: each part is preceded by a "--boundary" line and
 * followed by a line break, and a closing "--boundary--" line ends the body, the form that
 * MimeMessage splits back apart.
 */
package com.lanrilor.emailcommon.internet;

import com.lanrilor.emailcommon.mail.MessagingException;
import com.lanrilor.emailcommon.mail.Multipart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A multipart body: its parts separated by the boundary line.
 */
public class MimeMultipart extends Multipart {

    private final String boundary;

    public MimeMultipart(String boundary) {
        this.boundary = boundary;
    }

    @Override
    public InputStream getInputStream() throws MessagingException {
        // A multipart has no decoded form, so the input stream is the serialized text itself; an
        // IOException becomes a MessagingException that carries only its message.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeTo(out);
        } catch (IOException e) {
            throw new MessagingException(e.getMessage());
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        for (int i = 0; i < getCount(); i++) {
            out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
            getBodyPart(i).writeTo(out);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }
}
