/*
 * schedule and cancel both build the same PendingIntent: the service class name with request code
 * 0. So cancel removes the alarm that schedule set, and a new schedule replaces one that is still
 * pending.
 */
package com.lanrilor.email.broadcastreceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Schedules the IRM template update (exchange.IRMUpdateService) with the alarm manager.
 */
public final class IRMUpdateScheduler {

    private IRMUpdateScheduler() {
    }

    private static PendingIntent getUpdateIntent(Context context) {
        Intent intent = new Intent().setClassName(context, "com.lanrilor.exchange.IRMUpdateService");
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Starts the update delayMillis from now.
     */
    public static void schedule(Context context, long delayMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake the device. For example, a delay of
        // 60000 fires one minute from now on that clock.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMillis, getUpdateIntent(context));
    }

    public static void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getUpdateIntent(context));
    }
}
