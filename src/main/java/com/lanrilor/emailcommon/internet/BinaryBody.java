/*
 * Holds a part's raw bytes and decodes them only when read: getInputStream undoes base64 or
 * quoted-printable, while writeTo emits the bytes unchanged so a rewritten message still matches
 * its Content-Transfer-Encoding header.
 */
package com.lanrilor.emailcommon.internet;

import android.util.Base64;

import com.lanrilor.emailcommon.mail.Body;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * A body as it travels in the message, with the transfer encoding that getInputStream decodes
 * (base64 or quoted-printable; others are read as they are).
 */
public class BinaryBody implements Body {

    private final byte[] data;

    private final String transferEncoding;

    public BinaryBody(byte[] data, String transferEncoding) {
        this.data = data;
        // The encoding is normalised once so the comparisons below match: " Base64" becomes
        // "base64", and a missing header becomes "", which reads the bytes as they are.
        this.transferEncoding = transferEncoding == null ? "" : transferEncoding.trim().toLowerCase(Locale.US);
    }

    @Override
    public InputStream getInputStream() {
        if ("base64".equals(transferEncoding)) {
            return new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT));
        }
        if ("quoted-printable".equals(transferEncoding)) {
            return new ByteArrayInputStream(decodeQuotedPrintable(data));
        }
        return new ByteArrayInputStream(data);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(data);
    }

    private static byte[] decodeQuotedPrintable(byte[] encoded) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < encoded.length; i++) {
            byte b = encoded[i];
            // An '=' at the end of a line is a soft break: '=' then CR LF skips two more bytes,
            // '=' then LF skips one, and nothing is written.
            if (b == '=' && i + 1 < encoded.length && (encoded[i + 1] == '\r' || encoded[i + 1] == '\n')) {
                // soft line break
                i += encoded[i + 1] == '\r' && i + 2 < encoded.length && encoded[i + 2] == '\n' ? 2 : 1;
            } else if (b == '=' && i + 2 < encoded.length) {
                // The two following bytes are read as hex, so "=3D" writes 61; an '=' in the last
                // two bytes is copied literally, and non-hex digits throw NumberFormatException.
                out.write(Integer.parseInt(new String(encoded, i + 1, 2), 16));
                i += 2;
            } else {
                out.write(b);
            }
        }
        return out.toByteArray();
    }
}
