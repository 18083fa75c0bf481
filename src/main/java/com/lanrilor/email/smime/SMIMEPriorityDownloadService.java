/*
 * Subclass of the download service that processes one message right away when asked. It reuses
 * processMessage, so the shared set of active ids keeps it from running on a message the
 * background service is already handling.
 */
package com.lanrilor.email.smime;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Priority service that will run a pipeline for the message on demand.
 */
public class SMIMEPriorityDownloadService extends
        SMIMEDownloadService {

    public static void startPriorityDownload(Context context, long messageId) {
        Intent intent = new Intent(context,
                SMIMEPriorityDownloadService.class);

        intent.putExtra("com.lanrilor.email.SMIMEDownloadService.message", messageId);//sending message ID in the intent
        context.startService(intent);
    }

    @Override
    protected void onHandleUnlockedIntent(Intent intent) {
        Log.d("SMIMEPriorityService", "onHandleIntent " + intent);

        // Handles only the message id; it skips the reset, next-message and retry steps of the
        // parent, and an id of 0 or a missing extra does nothing.
        if(intent.hasExtra("com.lanrilor.email.SMIMEDownloadService.message")) {
            long messageId = intent.getLongExtra("com.lanrilor.email.SMIMEDownloadService.message", 0);
            if(messageId != 0) {
                processMessage(messageId);
            }
        }
    }
}
