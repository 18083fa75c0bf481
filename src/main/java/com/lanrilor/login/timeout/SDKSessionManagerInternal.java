/*
 * Process-wide singleton that tracks the SDK user session. The login, authentication, first-run
 * and passcode flags live in the SDK secure preferences, while the locked, initialized and
 * passcode-required flags are kept only in memory. startAuthentication routes the user to the
 * login screen, the passcode screen or SSO validation, based on the stored authentication mode and
 * the configured authentication type. Timeout alarms are set and cancelled through AlarmUtils.
 * handleTimeout, driven by TimeoutWakefulService, clears authentication and sends a local timeout
 * broadcast.
 */
package com.lanrilor.login.timeout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lanrilor.login.ui.activity.SDKAuthenticationActivity;
import com.lanrilor.login.ui.activity.SDKPasscodeActivity;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;

import java.lang.ref.WeakReference;

public class SDKSessionManagerInternal {

    /**
     * Created once per process by getInstance; the context passed on that first call is the one
     * kept for broadcasts and alarms.
     */
    private static SDKSessionManagerInternal instance;

    public static final String IS_USER_AUTHENTICATED = "IsUserAuthenticated";
    public static final String IS_USER_LOGGED_IN = "IsUserLoggedIn";
    public static final String IS_FIRST_TIME_INITIALIZED = "FirstTimeInitialized";
    public static final int ALARM_VARIANT_AUTHENTICATION_TIME_OUT = 1;
    public static final int ALARM_VARIANT_OFFLINE_TIME_OUT = 2;
    public static final String ALARM_VARIANT = "extra_alarm_variant_id";
    public static final String SSO_DISABLED = "ssoDisabled";
    public static final String SSO_ENABLED = "sso";
    public static final String NON_SSO = "standAlone";
    public static final String PASSCODE_STATUS = "PasscodeStatus";
    private static final String LAST_PASSWORD_SAVED_TIME = "LastPasscodeSavedTime";
    /**
     * In-memory only, like initialized and passcodeRequired; lost when the process ends, unlike
     * the preference-backed flags.
     */
    private boolean locked;
    private boolean passcodeRequired;
    private Context context;
    private SDKContext sdkContext;
    private boolean initialized;
    private WeakReference<Activity> activityRef;
    /**
     * Cached after the first non-empty read from preferences; while it is set, later changes to
     * the stored mode are not seen.
     */
    private String authenticationMode;
    /**
     * Holds the last successfully parsed authentication type; it stays at its previous value,
     * initially 0, when parsing fails.
     */
    private int authenticationType;

    public static final String SAML_URL_FOR_LOGIN = "SamlUrlForLogin";

    private SDKSessionManagerInternal(Context context, SDKContext sdkContext) {
        this.sdkContext = sdkContext;
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the SDK context is fetched
     * at that moment and kept.
     */
    public static synchronized SDKSessionManagerInternal getInstance(Context context) {
        if (instance == null) {
            instance = new SDKSessionManagerInternal(context, SDKContextManager.getSDKContext());
        }
        return instance;
    }

    public final synchronized void markFirstTimeInitialized() {
        sdkContext.getSDKSecurePreferences().edit().putBoolean(IS_FIRST_TIME_INITIALIZED, true).apply();
    }

    public final synchronized boolean isFirstTimeInitialized() {
        return sdkContext.getSDKSecurePreferences().getBoolean(IS_FIRST_TIME_INITIALIZED, false);
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final void setPasscodeRequired(boolean passcodeRequired) {
        this.passcodeRequired = passcodeRequired;
    }

    public final synchronized void setUserLoggedIn(boolean isUserLoggedIn) {
        sdkContext.getSDKSecurePreferences().edit().putBoolean(IS_USER_LOGGED_IN, isUserLoggedIn).apply();
    }

    public final synchronized void setUserAuthenticated(boolean isUserAuthenticated) {
        SharedPreferences.Editor editor = sdkContext.getSDKSecurePreferences().edit();
        editor.putBoolean(IS_USER_AUTHENTICATED, isUserAuthenticated);
        editor.apply();
    }

    public final synchronized boolean isUserLoggedIn() {
        return sdkContext.getSDKSecurePreferences().getBoolean(IS_USER_LOGGED_IN, false);
    }

    private synchronized boolean isUserAuthenticated() {
        return sdkContext.getSDKSecurePreferences().getBoolean(IS_USER_AUTHENTICATED, false);
    }

    /**
     * Reads MaximumPasscodeAge in days; a non-numeric value throws NumberFormatException to the
     * caller, and zero or a negative age disables expiry.
     */
    public final synchronized boolean isPasscodeExpired() {
        SDKConfiguration sdkConfiguration = sdkContext.getSDKConfiguration();
        int maximumPasscodeAge = Integer.parseInt(sdkConfiguration.getValue(
                "PasscodePoliciesV2",
                "MaximumPasscodeAge"));
        if (maximumPasscodeAge > 0) {
            long lastPasscodeSavedTime = sdkContext.getSDKSecurePreferences().getLong(LAST_PASSWORD_SAVED_TIME, 0);
            // Whole days since the passcode was last saved, truncated: saved 90.5 days ago gives
            // 90, which meets a maximum age of 90. With no saved time the default 0 counts days
            // since the epoch, so any positive age reports expired.
            int lastSavePasscodeInDays = (int) ((System.currentTimeMillis() - lastPasscodeSavedTime) / (1000 * 60 * 60 * 24));
            if (lastSavePasscodeInDays >= maximumPasscodeAge) {
                return true;
            }
        }
        return false;
    }

    public final synchronized boolean hasPasscode() {
        return sdkContext.getSDKSecurePreferences().getBoolean(PASSCODE_STATUS, false);
    }

    public final synchronized String getSamlUrlForLogin() {
        return sdkContext.getSDKSecurePreferences().getString(SAML_URL_FOR_LOGIN, null);
    }

    /**
     * Called with either value, it also stamps the current time, which isPasscodeExpired measures
     * the passcode's age from.
     */
    public final synchronized void setPasscodeStatus(boolean passcodeStatus) {
        SharedPreferences.Editor editor = sdkContext.getSDKSecurePreferences().edit();
        editor.putBoolean(PASSCODE_STATUS, passcodeStatus);
        editor.putLong(LAST_PASSWORD_SAVED_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Keeps only a weak reference to the activity so the singleton does not hold it alive; an
     * empty or unrecognised mode starts nothing.
     */
    public final synchronized void startAuthentication(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        String authenticationMode = getAuthenticationMode();
        if (!TextUtils.isEmpty(authenticationMode)) {
            switch (authenticationMode) {
                case SSO_DISABLED:
                case NON_SSO:
                    int authenticationType = readAuthenticationType();
                    boolean userLoggedIn = isUserLoggedIn();
                    Intent intent;
                    switch (authenticationType) {
                        // Type 0: only a user not yet logged in is sent to the login screen; a
                        // logged-in user continues without any prompt.
                        case 0:
                            if (!userLoggedIn) {
                                startAuthenticationActivity(activity);
                            }
                            break;
                        // Type 1: a logged-in user only needs the passcode screen; anyone else
                        // gets the full login screen.
                        case 1:
                            if (!userLoggedIn) {
                                startAuthenticationActivity(activity);
                            } else {
                                intent = new Intent(activity, SDKPasscodeActivity.class);
                                Bundle bundle = new Bundle();
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                            break;
                        // Types 2 and 3 always show the login screen; any other type starts
                        // nothing.
                        case 2:
                        case 3:
                            startAuthenticationActivity(activity);
                            break;
                        default:
                    }
                    break;
                case SSO_ENABLED:
                    SDKManager.validateSSOSession(activity);
                    break;
            }
        }
    }

    private static void startAuthenticationActivity(Activity activity) {
        Intent intent;
        intent = new Intent(activity, SDKAuthenticationActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Only the authentication-timeout variant is acted on; other variants, including offline
     * timeout, only log. For types 1 to 3 the user is marked not authenticated, so isSessionValid
     * turns false in non-SSO modes. The local broadcast is sent for every type, type 0 included.
     */
    public final synchronized void handleTimeout(int alarmVariantId) {
        Intent broadcastIntent;
        Logger.debug("login: timeout: onAuthenticationTimeout called");
        switch (alarmVariantId) {
            case ALARM_VARIANT_AUTHENTICATION_TIME_OUT:
                Logger.debug("login: timeout: handleAuthenticationTimeOut starts");
                authenticationType = readAuthenticationType();
                Logger.debug("login: timeout: handleAuthenticationTimeOut" + authenticationType);
                switch (authenticationType) {
                    case 0:
                        Logger.debug("login: timeout: handleAuthenticationTimeOut DISBALED");
                        break;
                    case 1:
                    case 2:
                    case 3:
                        Logger.debug("login: timeout: handleAuthenticationTimeOut USER NAME");
                        setUserAuthenticated(false);
                        break;
                }

                broadcastIntent = new Intent();
                broadcastIntent.setAction("com.lanrilor.core.AUTHENTICATION_TIME_OUT");
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                Logger.debug("handleAuthenticationTimeOut ENDS");
                break;
        }
        Logger.debug("onAuthenticationTimeout finished");
    }

    /**
     * Cancels first, then passes -1 so AlarmUtils takes the duration from configuration; if that
     * yields no positive value, the alarm stays cancelled.
     */
    @SuppressLint("NewApi")
    public final synchronized void resetAlarm(int alarmVariant) {
        cancelAlarm(alarmVariant);
        Logger.debug("Resetting alarm " + getAlarmName(alarmVariant));
        AlarmUtils.setAlarm(context, alarmVariant, -1);
    }

    private synchronized void cancelAlarm(int alarmVariant) {
        Logger.debug("Cancelled alarm " + getAlarmName(alarmVariant));
        AlarmUtils.cancelAlarm(context, alarmVariant);
    }

    public final synchronized void cancelAuthenticationAlarm() {
        Logger.debug("login: timeout: Cancelled Authentication alarm");
        AlarmUtils.cancelAlarm(context, ALARM_VARIANT_AUTHENTICATION_TIME_OUT);
    }

    private static String getAlarmName(int alarmVariant) {
        switch (alarmVariant) {
            case ALARM_VARIANT_AUTHENTICATION_TIME_OUT:
                return "Authentication time out";
            case ALARM_VARIANT_OFFLINE_TIME_OUT:
                return "Offline time out";
            default:
                return "Unknown alarm";
        }
    }

    /**
     * Non-SSO modes rely on the stored authenticated flag that handleTimeout clears; SSO mode asks
     * SDKManager, whose exception propagates. No stored mode means the session is invalid.
     */
    public final synchronized boolean isSessionValid() throws LanriLorSDKException {
        boolean isValid = false;
        String authenticationMode = getAuthenticationMode();
        if (!TextUtils.isEmpty(authenticationMode)) {
            switch (authenticationMode) {
                case SSO_DISABLED:
                case NON_SSO:
                    isValid = isUserAuthenticated();
                    break;
                case SSO_ENABLED:
                    isValid = SDKManager.init(context).isSSOSessionValid();
                    break;
                default:
                    break;
            }
        }

        return isValid;
    }

    /**
     * Also updates the field, so handleTimeout and this method share the last parsed value; any
     * exception, such as a non-numeric value, keeps the previous one.
     */
    private int readAuthenticationType() {
        Logger.debug("getAuthenticationType starts");
        try {
            authenticationType = Integer.parseInt(sdkContext.getSDKConfiguration().
                    getValue(
                            "PasscodePoliciesV2", "AuthenticationType"));
        } catch (Exception e) {
            Logger.error("Login: not able to parse auth type due to ", e);
        }
        Logger.debug("getAuthenticationType ends");
        return authenticationType;
    }


    /**
     * Returns null when no mode is stored, and then reads preferences again on the next call.
     */
    public final String getAuthenticationMode() {
        Logger.debug("getAuthenticationMode starts");
        if (TextUtils.isEmpty(authenticationMode)) {
            authenticationMode = sdkContext.getSDKSecurePreferences().getString("authentication_mode", null);
        }
        Logger.debug("getAuthenticationMode ends");
        return authenticationMode;
    }

}
