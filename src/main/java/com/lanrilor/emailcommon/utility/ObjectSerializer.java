/*
 * serialize and deserialize are inverse Java object streams over byte arrays. The toBoolean and
 * toInteger helpers parse stored values, and fillBody gathers the decoded text of a message's
 * viewable parts into its body row, keyed to the message id.
 */
package com.lanrilor.emailcommon.utility;

import com.lanrilor.emailcommon.mail.Attachment;
import com.lanrilor.emailcommon.mail.MessagingException;
import com.lanrilor.emailcommon.provider.EmailContent;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Turns objects into bytes and back, and reads setting values ("1"/"true" for on).
 */
public final class ObjectSerializer {

    private ObjectSerializer() {
    }

    public static byte[] serialize(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray is called, so its buffered block data is flushed
        // into the byte array. Reading the bytes inside the try block could miss the tail.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return bytes.toByteArray();
    }

    public static Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            // Returns the one object that serialize wrote. A class that is not present in this
            // process gives ClassNotFoundException.
            return in.readObject();
        }
    }

    public static Boolean toBoolean(String value) {
        // Null gives false. "1" and "true" in any case give true, and values such as "0" or "yes"
        // give false.
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    public static boolean toBoolean(int value) {
        return value == 1;
    }

    public static Integer toInteger(String value) {
        // Surrounding spaces are dropped, so " 42 " gives 42. A value that is not a number throws
        // NumberFormatException.
        return value == null ? null : Integer.valueOf(value.trim());
    }

    /**
     * Fills the body of the message with the decoded text of its readable parts: HTML parts go to
     * the HTML content, the others to the text content.
     */
    public static void fillBody(EmailContent.Body body, EmailContent.Message message, List<Attachment> viewables)
            throws IOException {
        body.messageKey = message.mId;
        StringBuilder html = new StringBuilder();
        StringBuilder text = new StringBuilder();
        for (Attachment part : viewables) {
            String content;
            try {
                content = IOUtils.toString(part.getBody().getInputStream(), StandardCharsets.UTF_8);
            } catch (MessagingException e) {
                // Wrapped so that callers handle only IOException.
                throw new IOException(e);
            }
            ("text/html".equals(part.getMimeType()) ? html : text).append(content);
        }
        // An empty builder becomes null rather than "", so a message with only plain parts gets
        // null HTML content.
        body.htmlContent = html.length() > 0 ? html.toString() : null;
        body.textContent = text.length() > 0 ? text.toString() : null;
    }
}
