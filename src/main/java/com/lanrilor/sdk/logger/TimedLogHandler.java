/*
 * Schedules a one-shot upload of the application logs after a timeout given in seconds.
 * getTimedLogHandler must run before scheduleTimerTask is called directly, because each task is
 * created as an inner instance of the singleton. Each scheduling call cancels a running timer,
 * opens the timed log writer at the requested level, and starts a fresh Timer. When the task
 * fires, it initialises the SDK manager and asks it to upload the logs.
 */
package com.lanrilor.sdk.logger;

import android.content.Context;
import android.util.Log;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton implementation
 */
public class TimedLogHandler {
	private static final int SECOND_IN_MILLIS = 1000;
	private static TimedLogHandler timedHandler;
	private static Timer timer;
	private static TimerTask myTimerTask;
    private static Context mCtx = null;
    private static boolean bIsRunning = false;
    private static long mTimeoutValue;

    private TimedLogHandler() {
		//Do nothing here
	}

	
	public static TimedLogHandler getTimedLogHandler(Context ctx, int timeoutValue, int loggerLevel) {
		
		mCtx = ctx;

		if (timedHandler == null) {
            timedHandler = new TimedLogHandler();
        }
        scheduleTimerTask(ctx, timeoutValue, loggerLevel);
        return timedHandler;
	}

	public static void scheduleTimerTask(Context ctx, int timeoutValue, int loggerLevel) {
		mCtx = ctx;

        mTimeoutValue = timeoutValue;
		
        //force create logcollection instance to be initialized
        AWLogCollection.getInstance(mCtx);

        if ( bIsRunning && timer != null) {
        	timer.cancel();
        	final boolean bStatus = myTimerTask.cancel();
        	if (!bStatus) {
        		//create a new timertask here
        		myTimerTask = timedHandler.new TimedLogTask();
        		AWLogCollection.createTimedWriter(loggerLevel);
        	}
        }
        //create a new TimerTask and schedule
        timer = new Timer();
        myTimerTask = timedHandler.new TimedLogTask();
        AWLogCollection.createTimedWriter(loggerLevel);
        // timeoutValue is in seconds. For 30, the delay is 30 × 1000 = 30000 ms, and a delay-only
        // schedule fires once.
        timer.schedule(myTimerTask, (mTimeoutValue * SECOND_IN_MILLIS));
        bIsRunning = true;

	}
    
    
    
    private class TimedLogTask extends TimerTask {

		@Override
		public void run() {
            Log.i("LanriLorSDK", "LogPeriod timeout has expired. Uploading the captured logs now");

            try {
				// mCtx holds the context from the most recent scheduling call, because each call
				// overwrites it.
				SDKManager.init(mCtx.getApplicationContext()).uploadApplicationLogs();
            } catch (LanriLorSDKException e) {
            	Log.e("LanriLorSDK", "Error:", e);
            }
        }

	}
}
