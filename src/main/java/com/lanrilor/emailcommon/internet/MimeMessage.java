/*
 * Parses raw message bytes into a tree of parts. parse reads the headers with parseHeaders; for a
 * multipart content type with a boundary, it cuts the body into byte ranges with splitParts and
 * parses each one recursively into a MimeBodyPart. Any other part gets a BinaryBody tagged with
 * its transfer encoding. The whole input is held in memory.
 */
package com.lanrilor.emailcommon.internet;

import com.lanrilor.emailcommon.mail.Attachment;
import com.lanrilor.emailcommon.mail.Body;
import com.lanrilor.emailcommon.mail.Message;
import com.lanrilor.emailcommon.mail.MessagingException;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A MIME message read from its text: the headers, then a body that is either a multipart body
 * whose parts are read the same way, or the part's content as it travels.
 */
public class MimeMessage extends Message {

    public MimeMessage(InputStream in) throws IOException {
        parse(this, IOUtils.toByteArray(in));
    }

    public MimeMessage(byte[] data) throws IOException {
        parse(this, data);
    }

    /**
     * @return the "protocol" parameter of the content type, as multipart/signed has
     */
    public String getProtocol() {
        return getHeaderParameter("Content-Type", "protocol");
    }

    /**
     * @return the "smime-type" parameter of the content type, such as enveloped-data
     */
    public String getSMIMEType() {
        return getHeaderParameter("Content-Type", "smime-type");
    }

    private static void parse(Attachment part, byte[] data) throws IOException {
        int bodyStart = parseHeaders(part, data);
        // Everything after the blank line is the body; with no blank line, bodyStart equals
        // data.length and the body is empty.
        byte[] body = new byte[data.length - bodyStart];
        System.arraycopy(data, bodyStart, body, 0, body.length);
        String boundary = part.getHeaderParameter("Content-Type", "boundary");
        // A multipart type without a boundary parameter falls through and is kept as one undivided
        // BinaryBody.
        if (part.getMimeType().startsWith("multipart/") && boundary != null) {
            MimeMultipart multipart = new MimeMultipart(boundary);
            for (byte[] partData : splitParts(body, boundary)) {
                MimeBodyPart bodyPart = new MimeBodyPart();
                parse(bodyPart, partData);
                multipart.addBodyPart(bodyPart);
            }
            setBody(part, multipart);
        } else {
            String[] encoding = part.getHeader("Content-Transfer-Encoding");
            setBody(part, new BinaryBody(body, encoding == null ? null : encoding[0]));
        }
    }

    private static void setBody(Attachment part, Body body) throws IOException {
        try {
            part.setBody(body);
        } catch (MessagingException e) {
            // A MessagingException from setBody is wrapped so that parse and the constructors
            // throw only IOException.
            throw new IOException(e);
        }
    }

    /**
     * Reads the header lines up to the first empty line, joining folded lines.
     *
     * @return the offset of the body
     */
    private static int parseHeaders(Attachment part, byte[] data) {
        int pos = 0;
        String name = null;
        StringBuilder value = new StringBuilder();
        while (pos < data.length) {
            int end = pos;
            while (end < data.length && data[end] != '\n') {
                end++;
            }
            String line = new String(data, pos, end - pos, StandardCharsets.UTF_8);
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            // Steps past the newline, capped at data.length when the last line has none.
            pos = Math.min(end + 1, data.length);
            if (line.isEmpty()) {
                break;
            }
            // A line starting with whitespace continues the previous header: "Subject: a" followed
            // by " b" yields "a b".
            if ((line.startsWith(" ") || line.startsWith("\t")) && name != null) {
                value.append(' ').append(line.trim());
                continue;
            }
            if (name != null) {
                // A header is stored only when the next header starts, since later lines may still
                // fold into it.
                part.addHeader(name, value.toString());
            }
            int colon = line.indexOf(':');
            // A line without a colon, or starting with one, leaves name null, so that line and any
            // folded lines after it are dropped.
            name = colon > 0 ? line.substring(0, colon).trim() : null;
            value = new StringBuilder(colon > 0 ? line.substring(colon + 1).trim() : "");
        }
        if (name != null) {
            part.addHeader(name, value.toString());
        }
        return pos;
    }

    /**
     * @return the contents between the boundary lines, without their final line break
     */
    private static List<byte[]> splitParts(byte[] body, String boundary) {
        List<byte[]> parts = new ArrayList<>();
        // ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets into body
        // for the copy below.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        // Anything before the first delimiter, the preamble, is skipped.
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int contentStart = text.indexOf('\n', start);
            // Stops at the closing "--boundary--" line or at a delimiter with no line after it.
            if (contentStart < 0 || text.startsWith(delimiter + "--", start)) {
                break;
            }
            int next = text.indexOf("\n" + delimiter, contentStart);
            if (next < 0) {
                break;
            }
            // Drops the CR of a CRLF before the next delimiter. For example, with boundary b and
            // body "--b", CR, LF, "A", CR, LF, "--b--", contentStart is 4, next is 7 and
            // contentEnd is 6, so one byte, "A", is copied.
            int contentEnd = next > 0 && text.charAt(next - 1) == '\r' ? next - 1 : next;
            ByteArrayOutputStream part = new ByteArrayOutputStream();
            part.write(body, contentStart + 1, Math.max(0, contentEnd - contentStart - 1));
            parts.add(part.toByteArray());
            start = next + 1;
        }
        return parts;
    }
}
