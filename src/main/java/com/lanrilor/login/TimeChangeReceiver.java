/*
 * Locks the user session after a manual clock change. It compares the current
 * wall-clock-minus-uptime offset with the offset saved in SDK secure preferences and locks only
 * when they differ by more than ten seconds.
 */
package com.lanrilor.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lanrilor.login.callback.SessionManager;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;

public class TimeChangeReceiver extends BroadcastReceiver
{

    private final long lockThresholdMillis = 10 * 1000;    //10 sec threshold before the user session is locked after a manual time change.

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String status = intent != null ? intent.getAction() : "";
        if (Intent.ACTION_TIME_CHANGED.equals(status))
        {
            Logger.w("TimeChangeReceiver", "Time has been changed manually by user, lock the authentication.");
            // This offset shifts only when the wall clock is set. For example, a saved 1,000,000
            // against a current 1,015,000 differs by 15,000 ms, which is above the threshold.
            long timeDiff = System.currentTimeMillis() - SystemClock.elapsedRealtime();

            SDKContext sdkContext = SDKContextManager.getSDKContext();
            if (sdkContext.getContext() == null)
            {
                sdkContext.setContext(context);
            }
            String deltaDiff = "delta_between_realtime_elapsedtime";
            // With no saved value, the default 0 makes the difference the whole offset, normally
            // far above ten seconds.
            long savedTimeDiff = sdkContext.getSDKSecurePreferences().getLong(deltaDiff, 0);

            long diff = Math.abs(timeDiff - savedTimeDiff);

            if (diff > lockThresholdMillis)
            {
                Logger.i("Time change detected. Locking user session");
                try
                {
                    SessionManager.getInstance(context.getApplicationContext()).lockSession();
                } catch (Exception exception)
                {
                    Logger.e("TimeChangeReceiver", "Lock Session failed.", exception);
                }
            }
        }
    }
}
