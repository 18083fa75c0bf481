package com.lanrilor.emailcommon.internet;

import com.lanrilor.emailcommon.mail.Attachment;
import com.lanrilor.emailcommon.mail.Multipart;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Helpers for MIME parts.
 */
public final class MimeUtility {

    private MimeUtility() {
    }

    /**
     * @return the MIME type of the file name's extension, or application/octet-stream
     */
    public static String inferMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String type = dot < 0 ? null
                : android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * Sorts the leaf parts of the part: text parts that are not attachments are what the reader
     * sees, the others are attachments.
     */
    public static void collectParts(Attachment part, ArrayList<Attachment> viewables, ArrayList<Attachment> attachments) {
        if (part.getBody() instanceof Multipart) {
            Multipart multipart = (Multipart) part.getBody();
            for (int i = 0; i < multipart.getCount(); i++) {
                collectParts(multipart.getBodyPart(i), viewables, attachments);
            }
            return;
        }
        String disposition = part.getDisposition();
        boolean attachment = disposition != null && disposition.toLowerCase(Locale.US).startsWith("attachment");
        if (!attachment && part.getMimeType().startsWith("text/")) {
            viewables.add(part);
        } else {
            attachments.add(part);
        }
    }
}
