package com.lanrilor.emailcommon.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.emailcommon.EmailCommon;
import com.lanrilor.emailcommon.provider.EmailContent;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Files of the downloaded attachments, kept under "attachments" in the app's files directory, one
 * directory per account; decrypted copies go to "decrypt" in the cache directory.
 */
public final class AttachmentUtils {

    private AttachmentUtils() {
    }

    /**
     * @return the attachment directory of the name; the empty name gives the base directory
     */
    public static File getAttachmentDirectory(String name) {
        return new File(new File(EmailCommon.getContext().getFilesDir(), "attachments"), name);
    }

    public static File getAccountAttachmentDirectory(Context context, long accountId) {
        return new File(new File(context.getFilesDir(), "attachments"), Long.toString(accountId));
    }

    public static File getDecryptDirectory() {
        return new File(EmailCommon.getContext().getCacheDir(), "decrypt");
    }

    /**
     * @return the uri of the attachment's file in the account's directory
     */
    public static Uri getAttachmentUri(long accountId, long attachmentId) {
        File directory = getAccountAttachmentDirectory(EmailCommon.getContext(), accountId);
        directory.mkdirs();
        return Uri.fromFile(new File(directory, Long.toString(attachmentId)));
    }

    /**
     * @return true when the Attachment table holds the attachment
     */
    public static boolean attachmentExists(long attachmentId) {
        Cursor cursor = EmailCommon.getContext().getContentResolver().query(EmailContent.Attachment.CONTENT_URI,
                EmailContent.ID_PROJECTION, "_id=?", new String[]{Long.toString(attachmentId)}, null);
        try {
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes every downloaded attachment file.
     */
    public static void clearAttachments(Context context) {
        FileUtils.deleteQuietly(new File(context.getFilesDir(), "attachments"));
    }
}
