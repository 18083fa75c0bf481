/*
 * Connects an activity's lifecycle callbacks to the login system. Each callback is forwarded to an
 * InboxLoginDelegate. When the SDK is not ready, the handler also applies the screen-capture flag
 * and enforces the app's own passcode. Each new handler becomes the static current one, which
 * InactivityTimerTask reaches through getCurrent. The activity is held weakly, so every method
 * checks it before use.
 */
package com.lanrilor.email.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.lanrilor.email.Email;
import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.email.sdk.InboxLoginDelegate;
import com.lanrilor.login.LoginController;
import com.lanrilor.statemachine.foreground.ForegroundTimer;

import java.lang.ref.WeakReference;

/**
 * This class represents a typical place where activity methods to do with login and password security get defined
 * Any activity where login is desired for password security or use of an {@link InboxLoginDelegate} needs to have an instance
 * of this handler.
 */

public class LoginLifecycleHandler implements LoginController.TimeOutListener
{
	private final InboxLoginDelegate sdkDelegate;
	private final WeakReference<Activity> activityRef;
	private boolean created;

	/**
	 * The most recently constructed handler wins, and getCurrent hides it once its activity has
	 * been collected.
	 */
	private static LoginLifecycleHandler current;
	private static final String logTag = LoginLifecycleHandler.class.getSimpleName();
	private SettingsHelper settings;

	public LoginLifecycleHandler(Activity activity)
	{
		activityRef = new WeakReference<Activity>(activity);
		sdkDelegate = new InboxLoginDelegate(activity, this);
		current = this;
	}

	public static LoginLifecycleHandler getCurrent()
	{
		if (current != null && current.activityRef.get() != null)
		{
			return current;
		}
		return null;
	}

	private SettingsHelper getSettings()
	{
		if (settings == null)
		{
			settings = new SettingsHelper(Email.getAppContext(), 1);
		}
		return settings;
	}

	/**
	 * The finish request is cleared before finishing, so it acts only once. Otherwise LoginGate
	 * decides: the timer is reset when access is allowed, and cancelled while a login screen is
	 * shown.
	 */
	private void handleLockRedirect()
	{
		Activity activity = activityRef.get();
		if (activity != null)
		{
			if (PasscodePolicy2.isFinishRequested())
			{
				PasscodePolicy2.setFinishRequested(false);
				activity.finish();
			}
			else if (LoginGate.allowAccess(activity))
			{
				Email.getLoginHelper().resetTimer();
			}
			else
			{
				Email.getLoginHelper().cancel();
			}
		}
	}

	private void updateSecureFlag()
	{

		if (getSettings().isScreenCaptureAllowed())
		{
			clearSecureFlag();
		}
		else
		{

			setSecureFlag();
		}
	}

	private void clearSecureFlag()
	{
		Activity activity = activityRef.get();
		if (activity != null)
		{
			Window window = activity.getWindow();
			if (window != null)
			{
				window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}
		}
	}

	private void setSecureFlag()
	{
		Activity activity = activityRef.get();
		if (activity != null)
		{
			Window window = activity.getWindow();
			if (window != null)
			{
				window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		sdkDelegate.onActivityResult(requestCode, resultCode, data);
	}

	public void onCreate(Bundle savedInstanceState)
	{
		// This is set even when the activity is gone, so onUserInteraction acts on input from this
		// call onward.
		created = true;
		Activity activity = activityRef.get();
		if (activity != null)
		{
			Email.getActivityTracker().showNextError(activity);
			sdkDelegate.initSession(savedInstanceState);

			if(!Email.isSdkReady())
			{
				updateSecureFlag();
			}
		}

	}

	public void onUserInteraction()
	{
		if (created)
		{
			// The timer is reset only when PasscodePolicy2 reports no auto-lock passcode; the
			// delegate's own idle timeout is reset separately.
			if (!com.lanrilor.email.login.PasscodePolicy2.isPasscodeEnabled())
			{
				Email.getLoginHelper().resetTimer();
			}
			if(sdkDelegate.isLoginRequired())
			{
				sdkDelegate.resetIdleTimeout();
			}
		}
		else
		{
			Log.i(logTag, "ignoring user interaction because onCreate of the activity has not yet happened");
		}
	}

	public void onResume()
	{
		// Paired with the stop in onStop.
		ForegroundTimer.getInstance().start();
		sdkDelegate.onResume();

		if(!Email.isSdkReady())
		{
			updateSecureFlag();
			// With an auto-lock passcode, the stored passcode-set status is cleared and the timer
			// is cancelled.
			if (com.lanrilor.email.login.PasscodePolicy2.isPasscodeEnabled())
			{
				getSettings().setPasscodeSetStatus(false);
				Email.getLoginHelper().cancel();
			}
			else if (getSettings().isPasscodeRequired())
			{
				// Running an overdue timer first locks the app, so LoginGate then sees the lock
				// and shows the login screen.
				Email.getLoginHelper().runIfExpired();
				handleLockRedirect();
			}
		}

	}

	public void onDestroy()
	{
		sdkDelegate.onDestroy();
	}

	public void onStop()
	{
		ForegroundTimer.getInstance().stop();
		sdkDelegate.onStop();
	}

	public void onPause()
	{
		sdkDelegate.onPause();
	}

	public void onStart()
	{
		sdkDelegate.onStart();
	}

	public void onInactivityTimeout()
	{
		// With no activity left, only the lock flag is set, so the gate of the next resumed
		// activity handles the redirect.
		if (activityRef.get() == null)
		{
			PasscodePolicy2.setLocked(true);
		}
		else if (com.lanrilor.email.login.PasscodePolicy2.isPasscodeEnabled() || !getSettings().isPasscodeRequired())
		{
			// passcode handled by the sdk or not required
		}
		else
		{
			handleLockRedirect();
		}
	}

	@Override
	public void onTimeOut(LoginController cachedController)
	{
		Activity activity = activityRef.get();
		if (activity != null)
		{
			// Logging in again with the cached controller needs a live activity, so a collected
			// one is skipped.
			InboxLoginDelegate.loginWithSession(cachedController, activity);
		}
	}
}
