package com.lanrilor.emailcommon.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The content of a MIME part.
 */
public interface Body {

    /**
     * @return the decoded content
     */
    InputStream getInputStream() throws MessagingException;

    /**
     * Writes the content as it travels in the message.
     */
    void writeTo(OutputStream out) throws IOException, MessagingException;
}
