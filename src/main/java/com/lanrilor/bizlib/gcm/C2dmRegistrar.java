/*
 * Asks the C2DM registration service for a push registration id. The REGISTER intent is resolved
 * to a concrete service, which is started with the sender id and an "app" PendingIntent; the
 * outcome arrives later as a REGISTRATION broadcast.
 */
package com.lanrilor.bizlib.gcm;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

public final class C2dmRegistrar {

    public static void requestRegistration(Context context) {
        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        PackageManager packageManager = context.getPackageManager();

        ResolveInfo resolveInfo = packageManager.resolveService(registrationIntent, 4);
        String senderId = null;
        // The sender id comes from the context passed in, so that context must implement
        // PushReceiverProvider; GCMReceiverService passes its application context here.
        if (context instanceof PushReceiverProvider) {
            senderId = ((PushReceiverProvider)context).getSenderId();
        }
        // If no service resolves or the sender id is empty, nothing is started and no REGISTRATION
        // broadcast follows.
        if ((resolveInfo != null) && (!TextUtils.isEmpty(senderId))) {
            context.startService(new Intent(registrationIntent).
                    setComponent(new ComponentName(resolveInfo.serviceInfo.packageName,
                            resolveInfo.serviceInfo.name)).putExtra("app",
                    PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT)).
                    putExtra("sender", senderId));
        }
    }
}
