/*
 * Binds an activity's lifecycle to the SDK login session. It decides whether login applies,
 * creates the session manager, and reacts to connectivity changes, timeout broadcasts and SDK
 * running-state changes. The host activity forwards its lifecycle calls here, and onStart
 * registers two receivers and a state listener that onStop removes. Connectivity changes and
 * offline timeouts both lead to checkConnectivityAndOffline, which shows a no-connection dialog
 * when offline use is not allowed or has lasted too long. The activity and the timeout listener
 * are held weakly, so they are read again on each use.
 */
package com.lanrilor.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;

import com.lanrilor.core.CoreResources;
import com.lanrilor.feedback.FeedbackListner;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.login.callback.SessionManager;
import com.lanrilor.login.ui.fragments.SDKNoConnectionDialog;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.state.SDKStatusListener;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.lang.ref.WeakReference;

public class LoginController {
    /**
     * Set by RunningStateListener on an invalid system time and cleared by either dialog button;
     * while it is true, each onResume shows the error again.
     */
    boolean systemTimeInvalid;
    /**
     * True from onResume to onPause; the system-time and offline dialogs and the authentication
     * timeout are acted on only while it is true.
     */
    boolean inForeground = false;
    /**
     * Reason shown by the no-connection dialog, set before each handleOffline call; the dialog is
     * built once, so a later reason does not reach an existing dialog.
     */
    public String errorMessage;
    /**
     * Created in initSession only when login is required; it stays null otherwise, which several
     * callers check for.
     */
    SDKLoginSessionManager sessionManager;
    BroadcastReceiver timeOutReceiver = new TimeOutReceiver(this);
    private SDKStatusListener stateListener = new RunningStateListener(this);
    private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);
    /**
     * Limits handleOffline to one run per offline period; it is cleared when the network returns,
     * so the next disconnect can show the dialog again.
     */
    private boolean offlineDialogShown;
    private SDKNoConnectionDialog noConnectionDialog;
    private boolean loginRedirected = false;
    private final WeakReference<Activity> activityRef;
    private final WeakReference<TimeOutListener> listenerRef;

    public LoginController(Activity activity) {
        this(activity, (TimeOutListener) activity);
    }

    public LoginController(Activity activity, TimeOutListener listener) {
        activityRef = new WeakReference<Activity>(activity);
        listenerRef = new WeakReference<TimeOutListener>(listener);
    }

    /**
     * Returns false when the user must be blocked for lack of network, and true otherwise,
     * including when login does not apply. Offline without offline access fails at once. With a
     * nonzero limit, the first check records the disconnect time and later checks fail once the
     * elapsed time reaches the limit: disconnected at 1,000 ms with a 60,000 ms limit fails from
     * 61,000 ms on. A limit of zero never blocks.
     */
    final synchronized boolean checkConnectivityAndOffline() {
        Activity activity = getActivity();
        boolean isUserLoginRequired = isLoginRequired();

        if (!isUserLoginRequired || sessionManager == null || activity == null) {
            return true;
        }

        if (!NetworkUtility.isDeviceConnectedToNetwork(activity)) {
            if (!sessionManager.isOfflineAccessEnable()) {
                errorMessage = activityRef.get().getString(CoreResources.StringIds.noNetworkMessage);
                handleOffline();
                return false;
            } else if (sessionManager.getMaximumPeriodAllowedOffline() != 0) {
                // A disconnect time of zero means this offline period has not been recorded yet.
                if (sessionManager.getNetWorkDisconnectTime() == 0) {
                    sessionManager.setOfflineTimeout();
                    sessionManager.setNetWorkDisconnectTime(UnifiedPinToken.utcNowMillis());
                } else if (UnifiedPinToken.utcNowMillis() - sessionManager.getNetWorkDisconnectTime()
                        >= sessionManager.getMaximumPeriodAllowedOffline()) {
                    errorMessage = activity.getString(CoreResources.StringIds.offlineTimeExceededMessage);
                    handleOffline();
                    return false;
                } else {
                    sessionManager.setOfflineTimeout();
                }
            }
        } else {
            // Back online: clearing the disconnect time makes the next offline period start its
            // count from scratch.
            offlineDialogShown = false;
            sessionManager.setNetWorkDisconnectTime(0);
            sessionManager.cancelOfflineTimeout();
            dismissNoConnectionDialog();
        }
        return true;
    }

    /**
     * Cancels both session timeouts once per offline period but shows the dialog only in the
     * foreground. In the background offlineDialogShown stays false, so the check run by onResume
     * calls this method again and shows the dialog then.
     */
    private synchronized void handleOffline() {
        Activity activity = getActivity();
        if (!offlineDialogShown && activity != null) {
            sessionManager.cancelAuthenticationTimeout();
            sessionManager.cancelOfflineTimeout();
            if (inForeground) {
                offlineDialogShown = true;
                Logger.d("Login: network connectivity: show offline error dialog.");
                showNoConnectionDialog();
            }
        }
    }

    /**
     * Skipped without a live activity in the foreground, in which case onResume retries while
     * systemTimeInvalid holds. The final false makes the dialog non-cancelable, so the user must
     * press one of the two buttons.
     */
    final void showSystemTimeError() {
        Activity a = activityRef.get();
        if (a != null && inForeground) {
            LoginDialogs.showErrorDialogWithListeners(a.getString(CoreResources.StringIds.invalidSystemTimeTitle),
                    a.getString(CoreResources.StringIds.invalidSystemTimeMessage), a,
                    new DateSettingsClickListener(this, a),
                    a.getString(CoreResources.StringIds.dateSettingsButton),
                    new NormalStateClickListener(this),
                    a.getString(CoreResources.StringIds.dismissButton), false);
        }
    }

    public interface TimeOutListener {
        void onTimeOut(LoginController controller);
    }

    /**
     * FLAG_SECURE is set only when the SDK is not idle, data-loss prevention is on and its
     * EnableScreenshot setting is off.
     */
    private void applySecureFlag() {
        SDKContext context = SDKContextManager.getSDKContext();
        SDKContext.State state = context.getCurrentState();
        if (state != SDKContext.State.IDLE && context.getSDKConfiguration().getBooleanValue("DataLossPreventionV2", "EnableDataLossPrevention")) {
            if (!context.getSDKConfiguration().getBooleanValue("DataLossPreventionV2", "EnableScreenshot")) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    private void registerStateListener() {
        SDKContextManager.getSDKContext().getStateManager().registerListener(stateListener);
    }

    private void unregisterStateListener() {
        SDKContextManager.getSDKContext().getStateManager().unRegisterListener(stateListener);
    }

    private void registerTimeOutReceiver() {
        IntentFilter filter = new IntentFilter("com.lanrilor.core.AUTHENTICATION_TIME_OUT");
        filter.addAction("com.lanrilor.core.OFFLINE_TIME_OUT");
        LocalBroadcastManager.getInstance(getAppContext()).registerReceiver(timeOutReceiver, filter);
        Logger.d("Login: timeout: register time out receiver " + getClass().getName());
    }

    private void unregisterTimeOutReceiver() {
        LocalBroadcastManager.getInstance(getAppContext()).unregisterReceiver(timeOutReceiver);
        Logger.d("Login: timeout: unregister time out receiver " + getClass().getName());
    }

    private void registerNetworkReceiver() {
        Activity activity = getActivity();
        if (activity != null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
             activity.registerReceiver(networkReceiver, filter);
            Logger.d("Login: network connectivity: register network connection change receiver ");
        }
    }

    private void unregisterNetworkReceiver() {
        Activity a = getActivity();
        if (a != null) {
            a.unregisterReceiver(networkReceiver);
            Logger.d("Login: network connectivity: unregister network connection change receiver ");
        }
    }

    final void notifyTimeOut() {
        listenerRef.get().onTimeOut(this);
    }

    /**
     * Built on first use from errorMessage and the no-connection title, then reused for every
     * later show.
     */
    protected void showNoConnectionDialog() {
        if (noConnectionDialog == null) {
            noConnectionDialog = new SDKNoConnectionDialog();
            Bundle args = new Bundle();
            args.putString("MessageResourceId", errorMessage);
            args.putString("titleResourceId", activityRef.get().getString(CoreResources.StringIds.noConnectionTitle));
            noConnectionDialog.setArguments(args);
            noConnectionDialog.setCancelable(false);
        }
        noConnectionDialog.show(getActivity().getFragmentManager(), "no_connect_dialog");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sessionManager != null) {
            sessionManager.activityResultDelegate(requestCode, resultCode, data, getActivity());
        }
    }

    /**
     * When login does not apply, the activity is sent to the launcher and no session manager is
     * made. Otherwise this must run before onResume, which calls sessionManager without a null
     * check.
     */
    public void initSession(Bundle savedInstanceState) {
        if (!isLoginRequired()) {
            redirectToLogin();
        } else {
            sessionManager = new SDKLoginSessionManager(getAppContext());
            applySecureFlag();
        }
    }

    protected void dismissNoConnectionDialog() {
        SDKNoConnectionDialog dialog = (SDKNoConnectionDialog) getActivity().getFragmentManager().findFragmentByTag("no_connect_dialog");
        if (dialog != null) {
            sessionManager.resetIdleTimeOut();
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * True only when no redirect has happened, the SDK is not idle, and either the secure
     * preference authentication_mode is standAlone or the SDK service is connected.
     */
    public boolean isLoginRequired() {
        return !loginRedirected && SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE && ("standAlone".equals(SDKContextManager.getSDKContext().getSDKSecurePreferences().getString("authentication_mode", ""))
                || SDKManager.isServiceConnected());
    }

    protected Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public void redirectToLogin() {
        loginRedirected = true;
        Activity a = getActivity();
        if (a != null) {
            SessionManager.startLauncher((Context) a);
        }
    }

    public void resetIdleTimeout() {
        if (sessionManager != null) {
            sessionManager.resetIdleTimeOut();
        }
    }

    /**
     * The foreground flag is set before the time error and connectivity checks, because both show
     * their dialogs only in the foreground.
     */
    public void onResume() {
        if (!isLoginRequired()) {
            redirectToLogin();
            return;
        }

        inForeground = true;
        if (systemTimeInvalid) {
            showSystemTimeError();
        }
        FeedbackListner feedbackListner = FeedbackListner.getInstance(getAppContext());
        if (feedbackListner.isRegistered()) {
            feedbackListner.setCurrentActivity(getActivity());
        }
        sessionManager.onResumeDelegate(activityRef.get());
        checkConnectivityAndOffline();
    }

    public boolean isInForeground() {
        return inForeground;
    }

    /**
     * From here until the next onResume, authentication timeout broadcasts are ignored and the
     * authentication timeout is cancelled.
     */
    public void onPause() {
        inForeground = false;
        if (sessionManager != null) {
            sessionManager.setAppInForeground(false);
            sessionManager.setUserAuthenticated(sessionManager.isUserAuthenticated());
            sessionManager.cancelAuthenticationTimeout();
        }
    }

    public void onDestroy() {
    }

    /**
     * Each registration here is undone in onStop, so the receivers and the state listener run only
     * while the activity is started.
     */
    public void onStart() {
        registerTimeOutReceiver();
        registerNetworkReceiver();
        registerStateListener();
    }

    public void onStop() {
        unregisterTimeOutReceiver();
        unregisterNetworkReceiver();
        unregisterStateListener();
    }

    public void invalidateSession() {
        sessionManager.invalidateLoginSession(getActivity());
    }

    public void changePasscode() {
        sessionManager.changePasscode(getActivity());
    }

    public SDKLoginSessionManager getSessionManager() {
        return sessionManager;
    }

    public void lockSession() {
        sessionManager.lockSession();
        sessionManager.handleAuthenticationTimeOut();
    }
}
