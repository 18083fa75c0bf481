/*
 * Keeps a unified PIN token outside the process by placing it as Bundle extras in a service
 * PendingIntent registered with AlarmManager, and mirrors it in an in-memory cache. storeToken
 * writes the PendingIntent and its alarm, getCachedToken lazily reads the extras back through
 * reflection, and retrieveToken fires the stored PendingIntent almost at once so the service
 * receives the saved data. Callers of waitForToken block on this object's monitor while a
 * retrieval is flagged. They are released by notifyAll in storeToken, or in a retrieveToken that
 * finds nothing stored. Listeners are held weakly and notified on the Handler built from the
 * constructor's Looper.
 */
package com.lanrilor.keymanagement.unifiedpin.storage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanrilor.keymanagement.UnifiedPinService;
import com.lanrilor.keymanagement.unifiedpin.DefaultUnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public class AlarmTokenChannel implements TokenChannel {

	/**
	 * Must also implement UnifiedPinAppContext, because buildIntent casts it to reach the pin
	 * manager; any other Context fails with ClassCastException on the first call that builds an
	 * intent.
	 */
	private final Context context;
	/**
	 * Listeners are weak keys with unused values, so a listener that nothing else references can
	 * drop out without removeListener; guarded by this object's monitor.
	 */
	private final WeakHashMap<TokenListener, Object> listeners = new WeakHashMap<>();
	private final AlarmManager alarmManager;
	private final Handler handler;

	/**
	 * After storeToken this holds the caller's token with its pbSalt; when it is loaded from the
	 * stored intent it has the empty pbSalt of the saved copy.
	 */
	private UnifiedPinToken cachedToken = null;
	private boolean retrieving = false;

	public AlarmTokenChannel(Context context, Looper looper) {
    this.context = context;
    this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    this.handler = new Handler(looper);
  }

  /**
   * Every intent built here has the same action and component, and PendingIntent matching ignores
   * extras, so buildIntent(null) finds the same PendingIntent that storeToken registered with
   * data.
   */
  private Intent buildIntent(UnifiedPinToken token) {
    final Intent intent = new Intent("com.lanrilor.unifiedpin.intent.action.TOKEN_STORAGE")
        .setComponent(UnifiedPinService.getComponentName(context))
        .putExtra("service",
            ((UnifiedPinAppContext)context)
            .getUnifiedPinManager().getServiceComponent(context))
            .putExtra("channel_id",
                DefaultUnifiedPinManager.buildId(context));

    if (token != null) {
      // the stored copy always has an empty pbSalt
      token = copyWithoutPassword(token);
      Bundle bundle = token.toBundle();
      intent.putExtra("data", bundle);
    }

    return intent;
  }

  private UnifiedPinToken copyWithoutPassword(UnifiedPinToken token) {
    return new UnifiedPinToken(token.rs1, token.version, token.ep1Mk, token.ep2Mk,
        token.mkSalt, "", token.authMetaData);
  }

  /**
   * The listener keys are copied under the monitor so the posted task iterates a private list;
   * adding or removing a listener afterwards does not change this delivery.
   */
  private void notifyListeners(UnifiedPinToken token) {
    ArrayList<TokenListener> listeners;
    synchronized (this) {
      listeners = new ArrayList<>(this.listeners.keySet());
    }

    handler.post(new AlarmNotifyTask(this, listeners, token));
  }

  @Override
  public synchronized UnifiedPinToken waitForToken(int maxWaitTime, TimeUnit timeUnit)
      throws InterruptedException {
    if (retrieving) {
      Logger.d("PBE: Channel: Token",
          "getToken: retrieval in progress. waiting from thread " + Thread.currentThread().getName());
      // wait releases the monitor so storeToken or retrieveToken can run and call notifyAll; after
      // a wake-up or timeout the current cachedToken is returned, which may still be null. If
      // retrieving is false, the method returns at once.
      wait(timeUnit.toMillis(maxWaitTime));
    }

    return cachedToken;
  }

  @Override
  public void setCachedToken(UnifiedPinToken token) {
    Logger.d("PBE: Channel: Token",
        "setCachedToken: " + (cachedToken != null ? cachedToken.isComplete() : null));
    this.cachedToken = token;
  }

  @Override
  public synchronized void addListener(TokenListener listener) {
    listeners.put(listener, null);
  }

  @Override
  public synchronized boolean hasStoredToken() {
    Intent intent = buildIntent(null);
    // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so a non-null result means
    // one from storeToken is still registered.
    PendingIntent pendingIntent = PendingIntent
        .getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);

    return hasCachedToken() || pendingIntent != null;
  }

  @Override
  public synchronized void removeListener(TokenListener listener) {
    listeners.remove(listener);
  }

  @Override
  public synchronized boolean retrieveToken() {
    Logger.d("PBE: Channel: Token", "retrieveToken from AM");
    Intent intent = buildIntent(null);
    PendingIntent pendingIntent = PendingIntent
        .getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
    // retrieving is set only when a stored PendingIntent exists; with nothing stored, the else
    // branch wakes any waiters at once.
    retrieving = pendingIntent != null;
    if (retrieving) {
      // Each branch schedules the stored PendingIntent one millisecond ahead. API 23 and up uses
      // setExactAndAllowWhileIdle so the alarm also fires in Doze idle, API 20 to 22 uses
      // setExact, and older releases use set.
      if (Build.VERSION.SDK_INT > 19 && Build.VERSION.SDK_INT < 23 ) {
        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + 1, pendingIntent);
      }
      else if(Build.VERSION.SDK_INT >= 23){
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + 1, pendingIntent);
      }
      // API 19 and below
      else {
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + 1, pendingIntent);
      }
    }
    else {
      Logger.d("PBE: Channel: Token",
          "retrieveToken: token not available in storage. notifyAll from thread "
              + Thread.currentThread().getName());
      notifyAll();
    }

    return retrieving;
  }

  @Override
  public synchronized boolean storeToken(UnifiedPinToken token) {
    Logger.d("PBE: Channel: Token", "storeToken: " + (token != null ? token.isComplete() : null));
    // A null token, or one with an empty rs1, returns false and changes nothing: not the cache,
    // not the retrieving flag, and no waiter is woken.
    if (token != null && !TextUtils.isEmpty(token.rs1)) {
      Intent intent = buildIntent(token);
      // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so each
      // store overwrites the previously saved token instead of adding another.
      PendingIntent pendingIntent = PendingIntent
          .getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

      // non-null token means store token
      cachedToken = token;
      alarmManager.set(AlarmManager.ELAPSED_REALTIME,
          SystemClock.elapsedRealtime() + 1471228928L, pendingIntent);

      Logger.d("PBE: Channel: Token", "storeToken: notifyAll from thread " + Thread
          .currentThread().getName());
      // retrieving is cleared and the cache set before notifyAll, so woken waitForToken callers
      // see the new token; listeners are notified after that through the handler.
      retrieving = false;
      setCachedToken(token);
      this.notifyAll();
      notifyListeners(token);
      return true;
    }

    return false;
  }

  @Override
  public synchronized boolean hasCachedToken() {
    return cachedToken != null;
  }

  @Override
  public synchronized UnifiedPinToken getCachedToken() {
    // The data bundle is read from the stored intent only when nothing is cached. With no stored
    // intent, or no data extra, the cache stays null.
    if (cachedToken == null) {
      Intent intent = getStoredIntent();
      if (intent != null) {
        cachedToken = UnifiedPinToken.fromBundle((Bundle) intent.getParcelableExtra(
            "data"));
      }
    }

    return cachedToken;
  }

  @Override
  public void resetCachedToken() {
    Logger.d("PBE: Channel: Token", "resetCachedToken to null");
    cachedToken = null;
  }

  @Override
  public void clearToken() {
    Logger.d("PBE: Channel: Token", "clearToken " + Thread.currentThread().getName());
    Intent intent = buildIntent(null);
    PendingIntent pendingIntent = PendingIntent
        .getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
    // Cancelling both the alarm and the PendingIntent makes later FLAG_NO_CREATE lookups return
    // null; cachedToken is left unchanged.
    if (pendingIntent != null) {
      alarmManager.cancel(pendingIntent);
      pendingIntent.cancel();
    }
  }

  /**
   * Retrieves the stored Intent from the PendingIntent through reflection.
   */
  public synchronized Intent getStoredIntent() {
    Intent intent = buildIntent(null);
    PendingIntent pendingIntent = PendingIntent
        .getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);

    Intent storedIntent = null;

    try {
      // getIntent is a hidden PendingIntent method, so it is found by reflection. A missing
      // method, or a null pendingIntent making invoke throw, is logged and yields null.
      Method getIntent = PendingIntent.class.getDeclaredMethod("getIntent");
      storedIntent = (Intent) getIntent.invoke(pendingIntent);
    } catch (Exception e) {
      Logger.w("Unable to get pending operation from reflection");
    }

    return storedIntent;
  }
}
