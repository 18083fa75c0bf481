/*
 * Shows each push message as a system notification whose expanded view holds the full message
 * text, with title, short text and icon taken from CoreResources.
 */
package com.lanrilor.bizlib.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.lanrilor.core.CoreResources;

public class NotificationMessageReceiver implements PushMessageReceiver {
    private Context context;

    public NotificationMessageReceiver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onMessage(String msg) {
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(CoreResources.StringIds.notificationTitle))
                .setStyle(new NotificationCompat.BigTextStyle()
                .bigText(msg)).setSmallIcon(CoreResources.DrawableIds.notificationIcon)
                .setContentText(context.getString(CoreResources.StringIds.notificationText)).build();
        NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes every new message replace the previous notification rather than add
        // another.
        mgr.notify(0, notification);
    }
}
