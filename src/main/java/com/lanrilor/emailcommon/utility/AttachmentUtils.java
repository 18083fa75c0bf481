package com.lanrilor.emailcommon.utility;

import android.content.Context;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Files of the downloaded attachments, kept under "attachments" in the app's files directory.
 */
public final class AttachmentUtils {

    private AttachmentUtils() {
    }

    /**
     * Deletes every downloaded attachment file.
     */
    public static void clearAttachments(Context context) {
        FileUtils.deleteQuietly(new File(context.getFilesDir(), "attachments"));
    }
}
