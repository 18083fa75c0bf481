/*
 * Schedules command fetching by driving an InactivityTimer whose timeout listener,
 * CommandsSchedulerCallback, queues the command work; SDKContextImpl calls scheduleCommandsFetch
 * on the main thread.
 */
package com.lanrilor.sdk.context;

import android.content.Context;

import com.lanrilor.login.timeout.InactivityTimer;
import com.lanrilor.login.timeout.InactivityTimer.TimeoutListener;
import com.lanrilor.util.Logger;

public class SDKCommandsFetchHelper {

    private static final String TAG = "SDKCommandsFetchHelper";
    private final TimeoutListener mSchedulerCallback = new CommandsSchedulerCallback(this);
    Context mContext;
    private InactivityTimer mHandlerScheduler;

    public SDKCommandsFetchHelper(Context context) {
        // Keeps the application context rather than the caller's, so a shorter-lived context such
        // as an Activity is not held here.
        this.mContext = context.getApplicationContext();
    }

    public void scheduleCommandsFetch(int processCommandIntervalInMilliseconds) {
        // One timer per helper; a new interval only resets it.
        if (mHandlerScheduler == null) {
            mHandlerScheduler = new InactivityTimer(mSchedulerCallback);
        }
        Logger.d(TAG + "Commands fetch will be triggered every " + processCommandIntervalInMilliseconds + " milliseconds");
        mHandlerScheduler.reset(processCommandIntervalInMilliseconds);
    }

}
