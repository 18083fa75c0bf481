/*
 * Tracks an inactivity deadline and a one-shot expiry task posted on a Handler, and that task,
 * InactivityTimerTask, locks the app. schedule posts the task unless PasscodePolicy2 already
 * reports locked. cancel removes the task and zeroes the delay. runIfExpired runs the task at once
 * when the deadline set by setDeadline has passed. Times come from SystemClock.elapsedRealtime,
 * which keeps counting during deep sleep.
 */
package com.lanrilor.email.login;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.lanrilor.email.Email;
import com.lanrilor.email.configuration.SettingsHelper;

/**
 * utility class for scheduling an inactivity timer.
 * 
 */
public class InactivityTimer
{

	private final Handler handler = new Handler();
	private final Runnable expiryTask = new InactivityTimerTask(this);

	long delayMillis;

	private long deadline;

	public InactivityTimer()
	{
		// The deadline starts at the creation time
		deadline = SystemClock.elapsedRealtime();
	}

	private boolean isExpired()
	{
		// A zero delay means no timer is armed, so it never counts as expired. For example, a
		// deadline of 1,300,000 with the clock at 1,300,001 expires only when delayMillis is
		// positive.
		return (delayMillis > 0) && (deadline < SystemClock.elapsedRealtime());
	}

	public synchronized void cancel()
	{
		handler.removeCallbacks(expiryTask);
		delayMillis = 0;
	}

	public synchronized void schedule(long millis)
	{
		if (!PasscodePolicy2.isLocked())
		{
			// Removing the task first keeps at most one post pending.
			handler.removeCallbacks(expiryTask);
			delayMillis = millis;
			handler.postDelayed(expiryTask, millis);
		}
	}

	public synchronized void resetTimer()
	{
		try
		{
			SettingsHelper config = new SettingsHelper(Email.getAppContext(), 1);
			int autoLockMin = config.getAutoLockMinutes();
			if (PasscodePolicy2.isPasscodeEnabled())
			{
				if(!com.lanrilor.email.login.PasscodePolicy2.isPasscodeEnabled())
				{
					long milli = autoLockMin * 60000L;
					schedule(milli);
					setDeadline(milli);
				}
			}
		}
		catch (IllegalArgumentException e)
		{
			Log.d("LanriLorEmail", "Profile not found while resetting passcode timer.");
		}
		catch (IllegalStateException e)
		{
			Log.d("LanriLorEmail", "Timer is not set due the passcode being not required.");
		}
	}

	void setDeadline(long millis)
	{
		deadline = SystemClock.elapsedRealtime() + millis;
	}

	/**
	 * If this timer has expired, run the scheduled action immediately. Scheduled actions are one-shot
	 */
	public synchronized void runIfExpired()
	{
		if (isExpired())
		{
			cancel();
			expiryTask.run();
		}
	}

}
