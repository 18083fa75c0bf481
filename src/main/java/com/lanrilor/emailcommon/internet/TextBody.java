/*
 * Holds a message body as a string and hands it out in two forms: getInputStream gives its plain
 * UTF-8 bytes, while writeTo writes those same bytes Base64-encoded.
 */
package com.lanrilor.emailcommon.internet;

import android.util.Base64;

import com.lanrilor.emailcommon.mail.Body;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class TextBody implements Body {
    String content;

    public TextBody(String body) {
        content = body;
    }

    @Override
    public InputStream getInputStream() {
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(content.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
        }

        return inputStream;
    }

    @Override
    public void writeTo(OutputStream outputStream) {
        try {
            byte[] str = content.getBytes("UTF-8");
            // The CRLF flag makes the encoder end its output lines with CRLF; for example "hi"
            // (bytes 0x68 0x69) encodes to "aGk=".
            byte[] strBase64 = Base64.encode(str, Base64.CRLF);
            outputStream.write(strBase64);
        } catch (Throwable th) {
            // Passes an IOException from the stream on unchanged, without declaring it.
            throw sneakyThrow(th);
        }
    }

    // Rethrows the original exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
