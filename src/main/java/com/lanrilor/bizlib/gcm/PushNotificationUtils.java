/*
 * Helpers used after push events: one runs the application's pending command send work, the other
 * reports a push registration id to the server as a beacon field and waits for the send to finish.
 */
package com.lanrilor.bizlib.gcm;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.bizlib.beacon.BeaconChannelSettings;
import com.lanrilor.bizlib.beacon.BeaconTask;
import com.lanrilor.bizlib.beacon.CustomBeaconPayloadBuilder;
import com.lanrilor.bizlib.command.CommandContext;
import com.lanrilor.util.Logger;
import com.lanrilor.util.ServerSettingsManager;

import java.util.concurrent.Future;

public class PushNotificationUtils {

    private Context context;

    public PushNotificationUtils(Context context) {
        this.context = context.getApplicationContext();
    }
    public void runPendingCommands() {
        // Requires the application context to implement CommandContext, otherwise only an error is
        // logged; run() is invoked directly, so it executes on the calling thread.
        if (context instanceof CommandContext) {
            ((CommandContext)context).getCommandSendThread().run();
        } else {
            Logger.e("AWPushNotificationUtili", "Application class needs to implement CommandProcessorContext to check for commands");
        }
    }

    public void sendRegistrationBeacon(String registrationId) {
        if (!TextUtils.isEmpty(registrationId)) {
            CustomBeaconPayloadBuilder beaconPayloadBuilder = new CustomBeaconPayloadBuilder(context);
            beaconPayloadBuilder = beaconPayloadBuilder.addField("C2dmToken", registrationId);
            Future<?> task = BeaconTask.submit(context, "", new BeaconChannelSettings(), beaconPayloadBuilder,
                    new ServerSettingsManager().getSecureChannel(context));
            try {
                // Blocks until the beacon task finishes; any failure, including interruption, is
                // logged and swallowed, so callers get no signal of it.
                task.get();
            } catch (Exception e) {
                Logger.e("AWPushNotificationUtili", "Error sending push notification registration beacon", e);
            }
        }
    }
}
