/*
 * Login controller for the inbox app. Before the base session setup runs, it gives the SDK
 * authenticator a relaunch intent built from the activity's own intent. It shows and hides an
 * offline error dialog on the main thread, and it reports a login as needed only once its own
 * session manager is initialized. Only the constructor that takes a timeout listener creates the
 * dialog; with the other one the dialog stays null, so show and dismiss do nothing.
 */
package com.lanrilor.email.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanrilor.emailcommon.utility.Utility;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.login.SDKLoginSessionManager;
import com.lanrilor.login.LoginController;
import com.lanrilor.sdk.LanriLorSDKException;

import java.lang.ref.WeakReference;

/**
 * Implementation for Inbox specific SDK Login Delegate.
 * Inbox does some additional setups and has its own customisation.
 *
 * @see LoginController
 */
public class InboxLoginDelegate extends LoginController {
  private final SDKLoginSessionManager sessionManager2;
  /**
   * Weak so the delegate does not keep the activity alive; initSession skips setting the main
   * intent once the activity has been collected.
   */
  private final WeakReference<Activity> activityRef2;
  AlertDialog dialog;
  private final Context appContext;

  public InboxLoginDelegate(final Activity activity) {
    super(activity);
    activityRef2 = new WeakReference<>(activity);
    appContext = activity.getApplicationContext();
    sessionManager2 = new SDKLoginSessionManager(appContext);
  }

  public InboxLoginDelegate(final Activity activity, LoginController.TimeOutListener timeOutListener) {
    super(activity, timeOutListener);
    activityRef2 = new WeakReference<>(activity);
    appContext = activity.getApplicationContext();
    sessionManager2 = new SDKLoginSessionManager(appContext);
    dialog = new AlertDialog.Builder(activity).create();
  }

  /**
   * Changes the activity's own intent in place. The reset-if-needed flag is masked out and the
   * clear-task and new-task flags are added, so launching the intent starts a fresh task; an
   * ACTION_MAIN action is removed.
   */
  private Intent buildMainIntent(Activity from) {
    Intent mainIntent = from.getIntent();
    mainIntent.setFlags(mainIntent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (Intent.ACTION_MAIN.equals(mainIntent.getAction())) {
      mainIntent.setAction(null);
    }
    return mainIntent;
  }

  /**
   * Marks the app as in the foreground, then validates an invalid session or only restarts the
   * idle timeout of a valid one; SDK exceptions are logged and not rethrown.
   */
  public static void loginWithSession(LoginController controller, Activity activity) {
    controller.getSessionManager().setAppInForeground(true);
    try {
      if (!controller.getSessionManager().isSessionValid())
        controller.getSessionManager().validateSession(activity);
      else
        controller.getSessionManager().resetIdleTimeOut();
    } catch (LanriLorSDKException e) {
      Log.e("LanriLorEmail", "InboxBaseActivityDelegate: Exception occurred while logging in " + e.getMessage());
    }
  }

  // Shows the offline error dialog through the handler from Utility
  @Override
  protected synchronized void showNoConnectionDialog() {
    WeakReference activityRef = new WeakReference(getActivity());
    Utility.getMainHandler().post(new OfflineErrorTask(this, activityRef));
  }

  @Override
  public void initSession(Bundle savedInstanceState) {
    Activity activity = activityRef2.get();
    if (activity != null) {
      SDKAppAuthenticator.getInstance(appContext).setMainActivityIntent(buildMainIntent(activity));
    }
    super.initSession(savedInstanceState);
  }

  @Override
  protected void dismissNoConnectionDialog() {
    if (dialog != null)
      dialog.dismiss();
  }

  @Override
  public boolean isLoginRequired() {
    return super.isLoginRequired() && sessionManager2.isInitialized();
  }

}
