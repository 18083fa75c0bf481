/*
 * Tracks a single PIN-input notification whose id is kept in default shared preferences under one
 * key, so every instance built on the same context sees the same id. showNotification first
 * cancels whatever id is stored. Then, if the unified PIN manager reports valid, it posts an
 * ongoing notification under a fresh random id and records that id; otherwise it records a random
 * id from a lower range without posting anything. cancelNotification removes the posted
 * notification and writes 0, which getNotificationId reads back as null. The three public methods
 * synchronize on the instance, and showNotification re-enters cancelNotification on the same lock.
 */
package com.lanrilor.keymanagement.unifiedpin;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.lanrilor.core.R;
import com.lanrilor.keymanagement.unifiedpin.api.PinInputManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.login.AuthStateManager;
import com.lanrilor.util.Logger;

import java.util.Random;

public class PinNotificationManager implements PinInputManager
{

    /**
     * Returns a value from min to max inclusive, which is why 1 is added to the span:
     * randomInRange(5000, 150000) asks nextInt for 145001 values, giving 0..145000, and then adds
     * 5000.
     */
    private static int randomInRange(int min, int max)
    {
        if (min >= max)
        {
            throw new IllegalArgumentException("max must be greater than min");
        }
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * commit() writes synchronously, so the id is stored before showNotification returns it.
     */
    @SuppressLint("CommitPrefEdits")
    private void saveNotificationId(int id)
    {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("unified_pin_notification", id);
        editor.commit();
    }

    private Notification buildNotification()
    {
        String inputNeeded = String.format(context.getString(R.string.unified_pin_notification_message), AuthStateManager.getAppLabel(context));
        // Request code 1 with FLAG_UPDATE_CURRENT makes each rebuild update the one existing
        // pending intent instead of adding another.
        PendingIntent pIntent = PendingIntent.getActivities(context, 1, new Intent[]{getNotificationIntent()}, PendingIntent.FLAG_UPDATE_CURRENT);
        // An ongoing notification cannot be swiped away by the user; it stays until cancel is
        // called with its id.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.unified_pin_notification_title))
                .setContentText(inputNeeded)
                .setOngoing(true)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pIntent);

        return mBuilder.build();
    }

    private UnifiedPinManager getUnifiedPinManager()
    {
        return ((UnifiedPinAppContext) context.getApplicationContext()).getUnifiedPinManager();
    }

    private final Context context;

    public PinNotificationManager(Context context)
    {
        this.context = context;
    }

    @SuppressLint("CommitPrefEdits")
    private void clearNotificationId()
    {
        SharedPreferences.Editor editor = getPreferences().edit();
        // 0 is the empty marker: getNotificationId maps it to null, and cancelNotification skips
        // any id that is not positive.
        editor.putInt("unified_pin_notification", 0);
        editor.commit();
    }

    private Intent getNotificationIntent()
    {
        return ((UnifiedPinAppContext) context.getApplicationContext()).getNotificationActivityIntent();
    }

    @Override
    public synchronized int showNotification()
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first removes the old notification while its id is still stored; saving the
        // new id first would lose the only record of it.
        cancelNotification();

        int notificationId;
        if (getUnifiedPinManager().isValid())
        {
            notificationId = randomInRange(150000, 200000);
            notificationManager.notify(notificationId, buildNotification());
            saveNotificationId(notificationId);
        }
        else
        {
            notificationId = randomInRange(5000, 150000);
            saveNotificationId(notificationId);
        }

        return notificationId;
    }

    @Override
    public synchronized void cancelNotification()
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Integer id = getNotificationId();
        if (id != null && id > 0)
        {
            Logger.d("PBE: Channel: Token", "PBE: cancelNotifyInput " + id);
            notificationManager.cancel(id);
            clearNotificationId();
        }
    }

    @Override
    synchronized public Integer getNotificationId()
    {
        SharedPreferences preferences = getPreferences();
        int id = preferences.getInt("unified_pin_notification", 0);
        return id == 0 ? null : id;
    }

    protected SharedPreferences getPreferences()
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

}
