package com.lanrilor.email.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background mail service of the app. Each start is handled and the service stops again.
 */
public class MailService extends Service {

    public static void startService(Context context) {
        context.startService(new Intent(context, MailService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
