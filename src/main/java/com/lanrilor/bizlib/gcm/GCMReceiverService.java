/*
 * Handles push, registration and retry intents on a background worker thread, holding a partial
 * wake lock from broadcast receipt until each intent is processed. GCMReceiver calls
 * startWithWakeLock, which acquires the lock, stores the receiver and starts the service;
 * onHandleIntent routes by action and releases the lock. Static fields shared by all calls hold
 * the wake lock, the latest receiver, and the retry token, delay and count that drive backoff
 * after a SERVICE_NOT_AVAILABLE registration error.
 */
package com.lanrilor.bizlib.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.util.Logger;

import java.security.SecureRandom;

public class GCMReceiverService extends IntentService {

    /**
     * Created once and reused; each acquire in startWithWakeLock is matched by one release in
     * onHandleIntent.
     */
    private static PowerManager.WakeLock wakeLock;
    private static PushNotificationReceiver pushNotificationReceiver;

    /**
     * Random token of the most recently scheduled retry alarm; only an alarm carrying this value
     * re-registers, so older alarms are ignored.
     */
    private static String retryToken;
    /**
     * Delay before the next retry in milliseconds, doubled after each one: 60 s, 120 s, 240 s, 480
     * s.
     */
    private static long retryDelay = 60000l;
    private static int retryCount = 0;

    public GCMReceiverService() {
        super(GCMReceiverService.class.getSimpleName());
    }

    static synchronized void startWithWakeLock(Context context, Intent intent, PushNotificationReceiver receiver) {
        // Initialize WakeLock if it's not already initialized
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "aw_gcm_wakelock");
        }

        //Get wakeLock before starting service. Service implementation is responsible for releasing it.
        wakeLock.acquire();

        // Overwritten on every start, so the receiver supplied with the latest broadcast is the
        // one notified.
        pushNotificationReceiver = receiver;

        // Start service
        intent.setClassName(context, GCMReceiverService.class.getName());
        context.startService(intent);
    }

    private void handleRegistration(Intent intent) {
        String regid = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        if (!TextUtils.isEmpty(regid)) {
            retryToken = "";
            retryCount = 0;
            retryDelay = 60000;
            Log.i("GCMReceiverService", "GCM Registration successful");
            dispatchPush(intent);
        } else if (!TextUtils.isEmpty(error) && retryCount < 4) {
            scheduleRetry(error);
        } else {
            Log.e("GCMReceiverService","GCM Registration failed. Reason: " + error);
            dispatchPush(intent);
        }
    }

    private void scheduleRetry(String error) {

        // Only SERVICE_NOT_AVAILABLE arms an alarm and counts toward the four retries.
        if ("SERVICE_NOT_AVAILABLE".equals(error)) {
            long backoffTimeMs = SystemClock.elapsedRealtime() + retryDelay;
            retryToken = Long.toBinaryString(new SecureRandom().nextLong());
            Intent retryIntent = new Intent("com.lanrilor.gcm.intent.RETRY");
            retryIntent.putExtra("token", retryToken);
            PendingIntent retryPIntent = PendingIntent.getBroadcast(this, 0, retryIntent, 0);
            AlarmManager amgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME alarms do not wake the device, so the retry fires once it is awake
            // after backoffTimeMs.
            amgr.set(AlarmManager.ELAPSED_REALTIME, backoffTimeMs, retryPIntent);
            Log.i("GCMReceiverService", "Retrying gcm registration in " + (retryDelay/1000));
            retryDelay *= 2;
            retryCount++;
        }
    }
    private void handleRetry(Intent intent) {
        String token = intent.getStringExtra("token");
        if (retryToken.equals(token)) {
            C2dmRegistrar.requestRegistration(getApplicationContext());
        }
    }

    /**
     * Sends RECEIVE intents to onPushReceived and REGISTRATION intents, with their id and error
     * extras, to onRegistrationResult; other actions are dropped.
     */
    private void dispatchPush(Intent intent) {
        if (pushNotificationReceiver != null) {
            if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
                pushNotificationReceiver.onPushReceived(getApplicationContext(), intent);
            } else if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
                String token = intent.getStringExtra("registration_id");
                String error =  intent.getStringExtra("error");
                pushNotificationReceiver.onRegistrationResult(token, error);
            }
        } else {
            Logger.e("GCMReceiverService", "No receiver available to notify");
        }
    }

    @Override
    protected void onHandleIntent(android.content.Intent intent) {
        if (intent != null) {
            try {
                String action = intent.getAction();
                if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
                    Log.d("GCMReceiverService", "Push notification received");
                    dispatchPush(intent);
                } else if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
                    Log.i("GCMReceiverService", "Push notification register intent received");
                    Log.d("GCMReceiverService","Reg id: " + intent.getStringExtra("registration_id"));
                    handleRegistration(intent);
                } else if ("com.lanrilor.gcm.intent.RETRY".equals(action)) {
                    Log.i("GCMReceiverService", "Retry intent received");
                    handleRetry(intent);
                }
            } catch (Throwable e) {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                throw e;
            }
        }
        // Releases the lock taken in startWithWakeLock once the intent has been handled.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
