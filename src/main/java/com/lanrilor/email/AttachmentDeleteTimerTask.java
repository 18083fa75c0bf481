package com.lanrilor.email;

import android.content.Context;

import com.lanrilor.emailcommon.utility.AttachmentUtilities;

import java.io.File;
import java.util.TimerTask;

/**
 * A timer task that deletes attachments that are older than 2 minutes.
 */

public class AttachmentDeleteTimerTask extends TimerTask {

    private long accountId = -1;
    private Context context = null;

    public AttachmentDeleteTimerTask(long accountId) {
        context = Email.getAppContext();
        // Account ids of zero or less are rejected, so run always has a positive id.
        if (accountId > 0) {
            this.accountId = accountId;
        } else {
            throw new IllegalArgumentException("Invalid account id");
        }
    }

    @Override
    public void run() {
        File rootDir = AttachmentUtilities.getTempAttachmentDirectory(context, accountId);
        if (rootDir.exists()) {
            File[] files = rootDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    long lastModified = file.lastModified();
                    long curTime = System.currentTimeMillis();
                    final long MINUTE = 60000; // no. of milli secs in a minute
                    // if the attachment is not deleted even after 2 mins delete it
                    if (( (curTime - lastModified) / MINUTE) >= 2) {
                        file.delete();
                    }
                }
            }
        }
    }
}
