/*
 * Schedules and cancels the two session timeout alarms: authentication timeout and offline
 * timeout. setAlarm uses a duration supplied by the caller. When that value is zero or negative,
 * it derives one from the passcode or offline access policies in the SDK configuration. It then
 * arms an exact elapsed-realtime alarm. buildPendingIntent maps each variant to a broadcast for
 * AuthenticationTimeoutWakefulReceiver with its own request code, so cancelAlarm can target one
 * variant without touching the other.
 */
package com.lanrilor.login.timeout;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;

public class AlarmUtils {

    /**
     * Returns the configured duration in milliseconds, or -1 when no alarm should be set: an
     * authentication type that is not numeric, type 0, or an unparseable timeout value. Example: a
     * PasscodeTimeout of "300" gives 300 * 1000 = 300000. Variants other than the two known ones
     * throw IllegalArgumentException.
     */
    private static long getTimeoutMillis(int alarmVariantId) {
        long timeoutMillis = -1;
        SDKConfiguration sdkConfiguration = SDKContextManager.getSDKContext().getSDKConfiguration();
        int authenticationType;
        try {
            authenticationType = Integer.parseInt(sdkConfiguration.getValue("PasscodePoliciesV2", "AuthenticationType"));
        } catch (NumberFormatException e) {
            Logger.warn("Login: set Alarm: fail to get authentication type");
            return timeoutMillis;
        }

        if (authenticationType == 0) {
            // no timeout if authentication type is disabled
            timeoutMillis = -1;
        } else {
            switch (alarmVariantId) {
                case SDKSessionManagerInternal.ALARM_VARIANT_AUTHENTICATION_TIME_OUT:
                    try {
                        long timeoutInSeconds = Long.parseLong(sdkConfiguration.getValue("PasscodePoliciesV2", "PasscodeTimeout"));
                        timeoutMillis = timeoutInSeconds * 1000L;
                    } catch (NumberFormatException e) {
                        Logger.warn("Login: set Alarm: fail to get timeout value for passcode timeout");
                    }
                    break;
                // Configured in seconds like the passcode timeout; for example a
                // MaximumPeriodAllowedOffline of "3600" yields 3600000 ms, one hour.
                case SDKSessionManagerInternal.ALARM_VARIANT_OFFLINE_TIME_OUT:
                    try {
                        long maxOfflinePeriodTimeout = Long.parseLong(sdkConfiguration.getValue("OfflineAccessPoliciesV2", "MaximumPeriodAllowedOffline"));
                        timeoutMillis = maxOfflinePeriodTimeout * 1000L;
                    } catch (NumberFormatException e) {
                        Logger.warn("Login: set Alarm: fail to get timeout for max offline period timeout");
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unknown alarmVariantId");
            }
        }
        return timeoutMillis;
    }

    /**
     * Rebuilds the variant's PendingIntent with the same request code used when setting, which is
     * how AlarmManager finds the matching alarm to cancel.
     */
    public static void cancelAlarm(Context context, int alarmVariantId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            PendingIntent pendingIntent = buildPendingIntent(context, alarmVariantId);
            alarmManager.cancel(pendingIntent);
        } else {
            Logger.warn("Null AlarmManager, cancelAlarm failed for : " + alarmVariantId);
        }
    }

    @SuppressLint("NewApi")
    public static void setAlarm(Context context, int alarmVariantId, long timeoutMillis) {
        //Build an alarm object with default parameters
        SDKAuthenticationAlarm alarm = new SDKAuthenticationAlarm();
        alarm.variantId = alarmVariantId;

        // Zero or negative means the duration comes from configuration, which is how resetAlarm
        // calls it with -1; the result may still be -1, and then nothing is scheduled below.
        if (timeoutMillis <= 0) {
            alarm.timeoutMillis = getTimeoutMillis(alarmVariantId);
        } else {
            alarm.timeoutMillis = timeoutMillis;
        }

        // clock type 1 schedules against the elapsed realtime clock
        alarm.clockType = 1;
        alarm.disabled = false;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager == null) {
            Logger.warn("Null AlarmManager instance, setAlarm failed for : " + alarm.variantId);
            return;
        }

        long triggerTime;
        int alarmType;

        if (alarm.clockType == 1) {
            alarmType = AlarmManager.ELAPSED_REALTIME;
            // Elapsed realtime keeps counting during sleep and ignores wall-clock changes, so the
            // timeout measures real elapsed time since this call.
            triggerTime = SystemClock.elapsedRealtime() + alarm.timeoutMillis;
        } else {
            alarmType = AlarmManager.RTC;
            triggerTime = System.currentTimeMillis() + alarm.timeoutMillis;
        }

        Logger.debug("Login: timeout: alarm set timeout " + alarm.timeoutMillis);
        // A non-positive duration, such as -1 from configuration, skips scheduling entirely, so no
        // PendingIntent is built for this variant here.
        if (!alarm.disabled && alarm.timeoutMillis > 0) {
            // From KitKat on, plain set may be delivered late, so setExact keeps the timeout on
            // time; on older releases set is already exact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(alarmType, triggerTime, buildPendingIntent(context, alarm.variantId));
            } else {
                alarmManager.set(alarmType, triggerTime, buildPendingIntent(context, alarm.variantId));
            }
        }
    }

    private static PendingIntent buildPendingIntent(Context context, int alarmVariantId) {
        PendingIntent pendingIntent = null;
        switch (alarmVariantId) {
            case SDKSessionManagerInternal.ALARM_VARIANT_AUTHENTICATION_TIME_OUT:
                // Request codes 1 and 2 keep the two variants' PendingIntents distinct even though
                // both target the same receiver; FLAG_CANCEL_CURRENT replaces any existing one
                // with the same code.
                pendingIntent = PendingIntent.getBroadcast(context, 1, new Intent(context, AuthenticationTimeoutWakefulReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case SDKSessionManagerInternal.ALARM_VARIANT_OFFLINE_TIME_OUT:
                pendingIntent = PendingIntent.getBroadcast(context, 2, new Intent(context, AuthenticationTimeoutWakefulReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
                break;
        }
        // Any variant other than the two known ones returns null.
        return pendingIntent;
    }
}
