package com.lanrilor.email.service;

import android.util.Log;

import com.lanrilor.email.Email;

class DownloadWatchdogTask implements Runnable {
    final AttachmentDownloadService.DownloadManager watchdog;

    DownloadWatchdogTask(AttachmentDownloadService.DownloadManager watchdog) {
        this.watchdog = watchdog;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        for (AttachmentDownloadService.DownloadRecord rec: watchdog.downloads.values()) {
            // Records started more than 30 seconds (30000 ms) ago are dropped as timed out.
            if (now - rec.startTime > 30000L) {
                if (Email.securityEnabled) {
                    Log.d("AttachmentService", "== Download of " + rec.fileName
                            + " timed out");
                }
                watchdog.removeDownload(rec);
            }
        }
        // Connectivity might have come back along the way
        if (watchdog.connectivityHelper.isConnected()) {
            // Queued downloads are retried only while connectivity is up.
            watchdog.processDownloads();
        }
        // If we still have pending downloads, restart the watchdog
        if (!watchdog.downloads.isEmpty()) {
            if (Email.securityEnabled) {
                Log.d("AttachmentService", "Reschedule watchdog...");
            }
            // The watchdog checks again 20 seconds later while any download remains. Once the map
            // is empty, it is not rescheduled.
            AttachmentDownloadService.Watchdog.schedule(watchdog.service.watchdogHelper, 20000);
        }                    
    }
}
