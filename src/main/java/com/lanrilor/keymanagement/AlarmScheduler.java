/*
 * Sets a one-shot elapsed-realtime alarm that later starts UnifiedPinService with the
 * TOKEN_AW_STORAGE action and the given key as an extra. The service answers that action by
 * calling scheduleAlarm again with the same key, so each firing re-arms the next one. The
 * scheduler is a process-wide singleton that also records the last scheduled key as pendingToken.
 * It listens for SDK_RESET to clear that key and the refresh flag.
 */
package com.lanrilor.keymanagement;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanrilor.sdk.context.SDKAction;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.state.SDKActionListener;

/**
 * Schedules an alarm that delivers the given key to {@link UnifiedPinService}.
 */
class AlarmScheduler implements SDKActionListener {

    public static String alarmKeyExtra = "alarm_manager_key";
    private static final String GET_TOKEN_SERVICE_INTENT = "com.lanrilor.intent.action.TOKEN_AW_STORAGE";
    protected static final String ACTION_CLEAR_TOKEN_STORAGE = "com.lanrilor.intent.action.AW_CLEAR_TOKEN_STORAGE";
    private static AlarmScheduler instance;

    private final Context appContext;
    private final AlarmManager alarmManager;
    private boolean needsRefresh;
    private String pendingToken;

    private AlarmScheduler(Context applicationContext) {
        // Only the application context is kept, so the singleton does not hold on to a short-lived
        // caller context.
        this.appContext = applicationContext.getApplicationContext();
        this.alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
        // Registering at construction means the single instance receives SDK_RESET for the rest of
        // the process.
        SDKContextManager.getSDKContext().getStateManager().registerListener(this);
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context argument of
     * later calls is ignored.
     */
    protected synchronized static AlarmScheduler getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new AlarmScheduler(applicationContext);
        }
        return instance;
    }

    private Intent buildAlarmIntent(String key) {
        return new Intent(GET_TOKEN_SERVICE_INTENT).
                setComponent(UnifiedPinService.getComponentName(appContext)).
                putExtra(alarmKeyExtra, key);
    }

    protected synchronized void scheduleAlarm(String key) {
        // A null or empty key schedules nothing and leaves pendingToken unchanged.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Intent alarmIntent = buildAlarmIntent(key);
        final int requestCode = 0;
        // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
        // with its key extra updated, so a new call replaces any earlier pending alarm instead of
        // adding one.
        PendingIntent pendingIntent = PendingIntent.getService(appContext, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Delay before the alarm fires, in milliseconds.
        long alarmInterval = 1471228928L;

        // ELAPSED_REALTIME counts time spent asleep but does not wake the device; a due alarm is
        // delivered once the device wakes.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + alarmInterval, pendingIntent);

        needsRefresh = false;
        pendingToken = key;
        // Wakes any thread waiting on this scheduler's monitor once the new key is recorded.
        this.notifyAll();
    }

    @Override
    public void onAction(SDKAction sdkAction) {
        switch (sdkAction) {
            case SDK_RESET:
                // Other actions are ignored.
                pendingToken = "";
                needsRefresh = false;
                break;
        }
    }
}
