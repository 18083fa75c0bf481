/*
 * Writes each attachment part of a message to a file under attachments/<message id> in the app's
 * files directory, inserts an Attachment row for it, then sets the message's attachment flag. A
 * failure partway stops the loop and keeps the rows inserted before it.
 */
package com.lanrilor.email;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.lanrilor.emailcommon.mail.Attachment;
import com.lanrilor.emailcommon.mail.MessagingException;
import com.lanrilor.emailcommon.provider.EmailContent;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Stores the attachment parts of a message: each one as a file under "attachments" in the app's
 * files directory and as a row of the Attachment table.
 */
public final class AttachmentStore {

    private AttachmentStore() {
    }

    public static void saveAttachments(Context context, EmailContent.Message message, List<Attachment> attachments)
            throws IOException {
        File directory = new File(context.getFilesDir(), "attachments/" + message.mId);
        for (int i = 0; i < attachments.size(); i++) {
            Attachment part = attachments.get(i);
            // The name comes from the Content-Disposition filename, else the Content-Type name,
            // else "attachment" plus the index, so a nameless third part becomes attachment2.
            String fileName = part.getHeaderParameter("Content-Disposition", "filename");
            if (fileName == null) {
                fileName = part.getHeaderParameter("Content-Type", "name");
            }
            if (fileName == null) {
                fileName = "attachment" + i;
            }
            // Only the last path segment is used, so "a/b.pdf" is written as b.pdf inside the
            // message's directory.
            File file = new File(directory, new File(fileName).getName());
            try {
                FileUtils.copyInputStreamToFile(part.getBody().getInputStream(), file);
            } catch (MessagingException e) {
                // A body read failure is rethrown as IOException, the method's one checked
                // exception.
                throw new IOException(e);
            }
            ContentValues values = new ContentValues();
            values.put("fileName", fileName);
            values.put("mimeType", part.getMimeType());
            values.put("size", file.length());
            values.put("contentUri", Uri.fromFile(file).toString());
            values.put("messageKey", message.mId);
            values.put("accountKey", message.mAccountKey);
            context.getContentResolver().insert(EmailContent.Attachment.CONTENT_URI, values);
        }
        // An empty list sets the flag to false.
        message.flagAttachment = !attachments.isEmpty();
    }
}
