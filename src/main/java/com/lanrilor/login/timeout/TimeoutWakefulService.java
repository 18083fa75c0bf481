/*
 * Handles timeout intents by passing the alarm variant to SDKSessionManagerInternal.handleTimeout.
 * The finally block releases the wake lock taken by AuthenticationTimeoutWakefulReceiver for both
 * known variants.
 */
package com.lanrilor.login.timeout;

import android.app.IntentService;
import android.content.Intent;

import com.lanrilor.util.Logger;

public class TimeoutWakefulService extends IntentService {

    public TimeoutWakefulService() {
        super("TimeoutWakefulService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug("Login: timeout: timeOut Service started");
        // -1 marks an intent without the variant extra; such an intent skips timeout handling.
        int alarmVariant = intent.getIntExtra(SDKSessionManagerInternal.ALARM_VARIANT,
                 -1);
        try {
            // timeout handling runs on the service's worker thread after the receiver has returned
            SDKSessionManagerInternal incomingSessionManager = SDKSessionManagerInternal.getInstance(getApplicationContext());
            if (alarmVariant != -1) {
                incomingSessionManager.handleTimeout(alarmVariant);
            }
        } finally {
            // Runs even if handleTimeout throws, so the wake lock is released for variants 1 and
            // 2; any other value, -1 included, ends in IllegalArgumentException.
            switch (alarmVariant) {
                case SDKSessionManagerInternal.ALARM_VARIANT_AUTHENTICATION_TIME_OUT:
                    AuthenticationTimeoutWakefulReceiver.completeWakefulIntent(intent);
                    break;
                case SDKSessionManagerInternal.ALARM_VARIANT_OFFLINE_TIME_OUT:
                    AuthenticationTimeoutWakefulReceiver.completeWakefulIntent(intent);
                    break;
                default:
                    throw new IllegalArgumentException("TimeoutWakefulService started with wrong EXTRA_ALARM_VARIANT_ID.");
            }
        }
    }
}
