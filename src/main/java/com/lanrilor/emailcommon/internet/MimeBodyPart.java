/*
 * Builds body parts either empty, for the parser to fill, or from a given body and Content-Type
 * header value.
 */
package com.lanrilor.emailcommon.internet;

import com.lanrilor.emailcommon.mail.Body;
import com.lanrilor.emailcommon.mail.BodyPart;
import com.lanrilor.emailcommon.mail.MessagingException;

/**
 * A MIME part of a multipart body.
 */
public class MimeBodyPart extends BodyPart {

    public MimeBodyPart() {
    }

    public MimeBodyPart(Body body, String contentType) throws MessagingException {
        setHeader("Content-Type", contentType);
        setBody(body);
    }
}
