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

    public static void stop(Context context) {
        context.stopService(new Intent(context, MailService.class));
    }

    /**
     * The system accounts changed: the service runs again for the accounts there are now.
     */
    public static void onAccountsChanged(Context context) {
        startService(context);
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
