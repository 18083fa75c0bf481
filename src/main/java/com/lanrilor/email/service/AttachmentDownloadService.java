package com.lanrilor.email.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that downloads attachments in the background; it runs while an account exists.
 */
public class AttachmentDownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
