/*
 * Starts the authentication activity only while a flag is clear and fans the final outcome out to
 * registered callbacks. registerCallback stores a callback and also starts the activity.
 * reportResult notifies every stored callback and then clears them, so each registration receives
 * one result. The flag is cleared only through setActivityStarted, which must happen before the
 * activity can be launched again.
 */
package com.lanrilor.auth.adaptive_auth;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.lanrilor.auth.adaptive_auth.interfaces.AdaptiveAuthCallback;
import com.lanrilor.auth.adaptive_auth.interfaces.IAdaptiveAuthManager;
import com.lanrilor.core.Guard;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.util.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class AdaptiveAuthManager implements IAdaptiveAuthManager {

	/**
	 * Volatile because the unsynchronized getter and setter read and write it alongside the
	 * synchronized starters.
	 */
	private volatile boolean activityStarted;
	/**
	 * Weak keys let a callback be collected once nothing else references it, after which it
	 * receives no result.
	 */
	private Map<AdaptiveAuthCallback, String> callbacks = new WeakHashMap<>();

	private void startAuthActivity(Context context) {
		if (!activityStarted) {
			Intent intent = new Intent(context, AdaptiveAuthActivity.class);
			// NEW_TASK allows starting from a non-activity context; CLEAR_TOP removes activities
			// above an existing instance instead of stacking another.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			activityStarted = true;
		}
	}

	public final synchronized void startAuthentication(@NonNull Context context) {
		Guard.checkNotNull(context);
		startAuthActivity(context);
	}

	public final synchronized void registerCallback(@NonNull Context context, @NonNull AdaptiveAuthCallback callback) {
		Guard.checkNotNull(callback);
		Guard.checkNotNull(context);
		// A callback registered twice is stored once, so it is notified once.
		if (!callbacks.containsKey(callback)) {
			callbacks.put(callback, callback.toString());
			Logger.info("AAAuth: callback count " + callbacks.size());
		}
		startAuthActivity(context);
	}

	public final void reportResult(AdaptiveAuthThrowable ex) {
		Logger.info("AAAuth: callback count in report result " + callbacks.size() + "/this " + this);
		// With no callbacks nothing is notified, but the web view reload below can still happen.
		if (!callbacks.isEmpty()) {
			Iterator<AdaptiveAuthCallback> iterator = callbacks.keySet().iterator();
			while (iterator.hasNext()) {
				AdaptiveAuthCallback callback = iterator.next();
				if (ex == null) {
					callback.onSuccess();
				} else {
					callback.onFailure(ex);
				}
			}
			// Clearing after notifying means a later report reaches only callbacks registered
			// after this one.
			callbacks.clear();
		}
		GatewayConfigManager configManager = GatewayConfigManager.getInstance();
		// Only a success, signalled by a null throwable, reloads the gateway web view, and only
		// when both the manager and the view exist.
		if (null != configManager && null == ex) {
			WebView view = configManager.getWebView();
			if (null != view) {
				view.reload();
			}
		}
	}

	public final void setActivityStarted(boolean activityStarted_) {
		activityStarted = activityStarted_;
	}

	public final boolean getActivityStarted() {
		return activityStarted;
	}

}
