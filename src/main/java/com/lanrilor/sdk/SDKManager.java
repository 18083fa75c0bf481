package com.lanrilor.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.bizlib.model.CertificateDefinition;
import com.lanrilor.sdk.logger.AWLog;
import com.lanrilor.sdk.profile.AnalyticsEventQueue;
import com.lanrilor.sdk.profile.AnchorAppStatus;
import com.lanrilor.sdk.profile.ApplicationProfile;
import com.lanrilor.sdk.profile.IBaseConfiguration;
import com.lanrilor.sdk.profile.IntegratedAuthenticationProfile;
import com.lanrilor.sdk.profile.LoggingProfile;
import com.lanrilor.sdk.profile.PasscodePolicy;
import com.lanrilor.sdk.profile.RestrictionPolicy;
import com.lanrilor.sdk.shareddevice.CheckoutResponse;
import com.lanrilor.sdk.shareddevice.SharedDeviceStatus;
import com.lanrilor.util.AppSignatureVerifier;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SDKManager {
    private static final String TAG = "SDKManager";
    static int sVersion = 0;
    private static SDKManager sInstance = null;
    static ILanriLorSDKService sService = null;
    static Context sContext = null;
    static CountDownLatch mLatch = null;
    public static final int SET_PASSCODE_REQUEST = 10;
    public static final int SSO_AUTHENTICATION_REQUEST = 11;
    public static final int LOGIN_PASSCODE_REQUEST = 12;
    public static final int VALIDATE_AUTHENTICATION_REQUEST = 13;
    private static final String DIALOG_TYPE = "dialog_type";
    private static final String REQUIRED_AUTHENTICATION_TYPE = "authenticationType";
    private static final String VALIDATE_CREDENTIALS = "validateCredentialsOnly";
    private static final int DIALOG_ENDSSO_LOGIN_PASSCODE = 12;
    private static final int DIALOG_SDK_AUTHENTICATION = 20;
    private static final String FROM_SDK = "from_SDK";
    private static final String FROM_PACKAGE = "PackageName";
    private static final String DISPLAY_SSO_LOGIN_ACTIVITY = "com.lanrilor.workspace.sso.ui.SSOLoginActivity.action.DISPLAY_SSO_LOGIN_ACTIVITY";
    static String sBindingPackageName = null;

    /*
        Signing certificates accepted for the anchor apps.
     */
    private static final String ANCHOR_APP_SIGNATURES[] = {
            "MIICUTCCAbqgAwIBAgIES2IHpTANBgkqhkiG9w0BAQUFADBtMRAwDgYDVQQGEwdVbmtub3duMRAwDgYDVQQIEwdVbmtub3duMRAwDgYDVQQHEwdVbmtub3duMREwDwYDVQQKEwhBaXJXYXRjaDEQMA4GA1UECxMHVW5rbm93bjEQMA4GA1UEAxMHVW5rbm93bjAeFw0xMDAxMjgyMTU0NDVaFw0zNzA2MTUyMTU0NDVaMG0xEDAOBgNVBAYTB1Vua25vd24xEDAOBgNVBAgTB1Vua25vd24xEDAOBgNVBAcTB1Vua25vd24xETAPBgNVBAoTCEFpcldhdGNoMRAwDgYDVQQLEwdVbmtub3duMRAwDgYDVQQDEwdVbmtub3duMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCb6dXyXFztqu+0UJrhhQ5JejJokKxntGLeJ/IiTxJzXYMqe13slO8bh5bSvOOCfHTTSakOeaI5E1jBAgs0+5v0s90VGKBkAHk+85/XpfuJarf8q66w7aIAc5FtB12SYONLLdCJXSVooOwmWY8bL16OWFH+RHm/gDf1hwXX4dEMjQIDAQABMA0GCSqGSIb3DQEBBQUAA4GBAFeiL6z869Z8JVJvdNGOLC05GnozgceBbxdL9gAIJvW5jZ/J9wRYQiJijhiXG3mhDluhXkncqaT0IA8gjFyoYRosKL3S6FN6cT+o4XdfwXjWNGzfJ88jiOd12QaUOC8WAhxOMPr5jYYg72f1+a2jcNu9CawhsDWt4HEjSccI7t/M",
            "MIIDVTCCAj2gAwIBAgIEWsP6ujANBgkqhkiG9w0BAQsFADBbMQswCQYDVQQGEwJ1czELMAkGA1UECBMCZ2ExDDAKBgNVBAcTA2F0bDERMA8GA1UEChMIYWlyd2F0Y2gxDDAKBgNVBAsTA2RldjEQMA4GA1UEAxMHYW5kcm9pZDAeFw0xNTA1MDEyMDIzMjJaFw00MjA5MTYyMDIzMjJaMFsxCzAJBgNVBAYTAnVzMQswCQYDVQQIEwJnYTEMMAoGA1UEBxMDYXRsMREwDwYDVQQKEwhhaXJ3YXRjaDEMMAoGA1UECxMDZGV2MRAwDgYDVQQDEwdhbmRyb2lkMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvBxFngKwo5Mjeoj3V7Z3pfplXL/TGIfy0b3en9WefnPG/WMgOPA1pHWpZWeVLezB1YNvlVtZKAEt/3GJffOnrH78T8o6TmWek4BUpRllJpWCb1igzhjlIVXCkBRea4r4EHlDsKvrLZYR+NrisZWtkb7UJVgIr3qn2RAraHVP82uPDj9twVvto1ICNao0znCGNlGbZbnlTTNzHMEUSzbJS/dwk2FLl+8bh9xDwvT6O2DguvbssZHxi1LmAdsXGiV53oSFEYj1rdYzJXPy36t5ozb9LTukcVo3LKwwqx8lZoXWT3IDk2Lm7A9sP09pt05TjutfxRIhY51mhxsnV4zYmQIDAQABoyEwHzAdBgNVHQ4EFgQUxYhKWryVx5HUALSLxmYJWNdhMk4wDQYJKoZIhvcNAQELBQADggEBAKm9NVEH2O0pTFG0ODGZAvqBcOZ5eKArJaGa/VEXjBVXMoQL5ahyftpHAbha89YA8fMOi/pivHq0vAhpqr9pJaeXnyDQtDN4NkzVLCeEqor9H/XKA2PJt9Q2I1yUbhK6Mj3xqie6oHvuz0ObaZ41ivz+3QsIoPRBNmxVolox73yc3okxnRIon6K1v8bpRqanzwcYVoPRBfAXqZuFbwandEvMrf1dM9d80BX//C7OVdCpagMX+oHCOD3XIoRQWenTMFW7A1y19YVHDmpkP7iXV3ihnHsXoqmDheudEe0XonfjVJQ1nuYYhZJbg6+dUxB7h7Hl8x88yXRtY3f7fAZPICg=",
            "MIICtDCCAZygAwIBAgIET1opTDANBgkqhkiG9w0BAQUFADAcMRowGAYDVQQDExFBaXJXYXRjaCBBaXJXYXRjaDAeFw0xMjAzMDkxNjAxMTZaFw0zOTA3MjYxNjAxMTZaMBwxGjAYBgNVBAMTEUFpcldhdGNoIEFpcldhdGNoMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhyHNobIB9VU45Eu/MoL/Hq6M7kyBueeaxy5qXdSRyemY38DiPDoMo2gZaw5+O7keHfWMDYcb2pxPoG0aDwho30X/qhtxYYffY30/OSJN/bXSOTMZOGXxahgsNyWcmvYX2LG+K12Bqybn8eGBLxUKR2O9aItZ79JBkXYBs69Ow3S143WA4AUfx7nwf29nOTVBW0m4vANS1gSpLJdhTxm+xUY17yrqsRAjnqFMHRAmRV+HWLfatc2gpTkFCYR33ih8zFHJcDynHNQlAzNdmS/gcjZShzSL8NO9Wayins4oMl2AE1PsubnzlQrxx8D5A5Bkp0vMFPn0NQHVPd6Ce2fDOwIDAQABMA0GCSqGSIb3DQEBBQUAA4IBAQAx7/dj+fMc7q39FrqfeeliTxT9gh0byX0U5aIVYryTuKVZAHczS6hTppax3XLAM/IRD78aQjgJPdYz+i3+/xxnvgWTU+d7Q9oHMfmsvXdObwN80oYF2mNnAbGh6S0g+DPxDG9xbthWS9RGvQwwAk/RCJq9yDo5B2hlj2hw+o8Gz4jP9gZZBdQCQlLIQ9Tr92DAa/NkeOHVkM11uTlLYKpcdLkklTe/nzHDSyDw8N94iW2kMaw0NTiiFdsdu3geC6+OkXjcsvynL+vxcm70+QjLiTI6wceW1UcLa4WA41c9OrV9pljCrS4M5cELcbWm5raCbw/nEhTrebdsGTn9Qgzn"
    };

    private static ServiceConnection mConnection = new SDKServiceConnection();
    static IBinder.DeathRecipient mDeathRecipient = new SDKDeathRecipient();

    private SDKManager() {
    }

    /**
     * Throws only for status codes of zero or below. Any positive code just returns, so callers
     * run on past the call.
     */
    protected static void throwAptLanriLorSDKException(final SDKStatusCode error) throws LanriLorSDKException {
        if (error.getStatusCode() <= 0) {
            Log.e("LanriLorSDK", error.getStatusMessage());//Providing basic explanation of exception raised
            throw new LanriLorSDKException(error);
        }
    }

    /**
     * Logs the cause first, then follows the same rule: a positive code does not throw.
     */
    protected static void throwAptLanriLorSDKException(final Exception ex, final SDKStatusCode error) throws LanriLorSDKException {
        Log.e(TAG, "", ex);
        throwAptLanriLorSDKException(error);
    }

    /**
     * Fails unless both the context and the bound service are set. It creates the singleton lazily
     * but returns the service, not the manager.
     */
    protected static synchronized ILanriLorSDKService getLanriLorSDKServiceInstance() throws LanriLorSDKException {
        if ((sContext == null) || (sService == null)) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        if (sInstance == null) {
            sInstance = new SDKManager();
        }
        return sService;
    }

    /**
     * Binds to the anchor app's service only when no service is held, so repeated calls are cheap
     * once connected. All public API methods call this first.
     */
    static synchronized void connect() throws LanriLorSDKException {

        // With no context, the binding package cannot be resolved, and sContext.bindService below
        // would fail.
        if (sContext == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_INIT_WITHOUT_CONTEXT);
        }

        if (sService == null) {
            boolean result = false;
            // A fresh latch for each bind attempt. It must exist before bindService, because the
            // connection callback may arrive before await starts.
            mLatch = new CountDownLatch(1);

            // Resolves the package from the saved enrolled anchor or the known list. Only a
            // package whose signature matches ANCHOR_APP_SIGNATURES is accepted.
            sBindingPackageName = getBindingPackageName(sContext);

            if (sBindingPackageName == null || sBindingPackageName.isEmpty()) {
                Log.e("LanriLorSDK", "Error in retrieving the AnchorApp. Binding Failed!!");
                throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
            }
            // Matches the service by package name, ignoring case, among the services that handle
            // the SDK interface action.
            String bindingClassName = getBindingClassnameForPackage(sBindingPackageName);

            if (bindingClassName == null || bindingClassName.isEmpty()) {
                Log.e("LanriLorSDK", "Error in retrieving the Classname for binding. Binding Failed!!");
                throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
            }

            Intent i = new Intent().setComponent(new ComponentName(sBindingPackageName, bindingClassName));
            // A SecurityException is only logged. result stays false, so it is reported as service
            // not available below.
            try {
                result = sContext.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException ex) {
                Log.e("LanriLorSDK", "This application does not have permission to bind to AnchorSDK Service.");
            }
            if (!result) {
                throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
            } else {
                try {
                    // Waits at most 30 s for the connection. A timeout returns normally, so
                    // sService can still be null when connect() returns.
                    mLatch.await(30000, TimeUnit.MILLISECONDS);
                    mLatch = null;
                } catch (Exception ex) {
                    throwAptLanriLorSDKException(ex, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
                }
            }
        }
    }

    /**
     * Order matters: connect first, then create the singleton (it needs sService), then logging
     * (it calls into sInstance).
     */
    public static synchronized SDKManager init(Context context) throws LanriLorSDKException {
        sContext = context;
        connect();
        getInstance();
        initLogging();
        return sInstance;
    }

    /**
     * Runs only when AWLog has no instance yet, so a later init does not reset the logger level.
     */
    private static void initLogging() {

        if (!AWLog.hasInstance()) {
            AWLog.init(sContext);
            try {
                LoggingProfile loggingSettings = sInstance.getLoggingSettings();
                // When logging is off, the level is raised to ASSERT, which suppresses all lower
                // levels.
                if (loggingSettings.getLoggingStatus()) {
                    AWLog.setLoggerLevel(loggingSettings.getLoggingLevel());
                } else {
                    AWLog.setLoggerLevel(Log.ASSERT);
                }
                // A failure reading the settings or registering is logged and swallowed. init
                // still succeeds with default logging.
                sInstance.registerProfileListener("LoggingSettingsV2");
            } catch (LanriLorSDKException e) {
                Log.e("LanriLorSDK", "LanriLorSDKException during initialising logging PG");
            }
        }
    }

    /**
     * Injects a ready service without binding; sService must be non-null or getInstance fails. The
     * checked exception is rethrown unchecked.
     */
    static SDKManager init(Context context, ILanriLorSDKService service) {
        sService = service;
        sContext = context;
        try {
            return getInstance();
        } catch (LanriLorSDKException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same precondition as getLanriLorSDKServiceInstance, but this returns the manager.
     */
    private static synchronized SDKManager getInstance() throws LanriLorSDKException {
        if ((sContext == null) || (sService == null)) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        if (sInstance == null) {
            sInstance = new SDKManager();
        }
        return sInstance;
    }

    /**
     * This call will refresh the binding between the anchor app
     * and SDK enabled applications.
     *
     * @param context Context
     * @return SDKManager
     * @throws LanriLorSDKException
     */
    public static synchronized SDKManager refreshBinding(Context context) throws LanriLorSDKException {
        // Unbinds and clears all static state before binding again. init then picks up any change
        // of anchor package.
        deinit();
        return init(context);
    }

    /**
     * This will remove binding between the anchor app
     * and SDK enabled applications.
     */
    public static synchronized boolean deinit() {
        // Unbinds only when both are set. Errors from unbindService are logged, and the fields are
        // cleared anyway.
        if ((sContext != null) && (sService != null)) {
            try {
                sContext.unbindService(mConnection);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
        // Always returns true, even if the unbind failed.
        sContext = null;
        sService = null;
        sInstance = null;
        return true;
    }


    /**
     * This will try to resolve the Given intent and starts the SSOLoginActivity on Broker app
     * It will return appropriate SsoSessionReturnCode on failure.
     *
     * @param activity
     * @param intent
     * @return SsoSessionReturnCode
     */
    private static SsoSessionReturnCode getSsoSessionReturnCode(Activity activity, Intent intent) {

        // Any failure to resolve or start the activity leaves FAIL.
        SsoSessionReturnCode returnCode = SsoSessionReturnCode.FAIL;

        try {

            // Resolving first avoids starting an intent that no activity in the anchor app
            // handles.
            if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                activity.startActivityForResult(intent, LOGIN_PASSCODE_REQUEST);
                Log.i("LanriLorSDK", "Starting SSOLoginActivity. Returning AUTH_IN_PROGRESS!!!");
                returnCode = SsoSessionReturnCode.AUTH_IN_PROGRESS;
            } else {
                Log.i("LanriLorSDK", "SSOLoginActivity not found. Please check the Anchor App version!!!");
            }

        } catch (Exception e) {
            Log.i("LanriLorSDK", "Failed to start SSOLoginActivity. Please check the Anchor App version!!!", e);
        }

        return returnCode;
    }

    /**
     * This will try to resolve the Given intent and starts the SSOLoginActivity on Broker app
     * It will return true on success
     *
     * @param context
     * @param intent
     * @return boolean
     */
    private static boolean startActivityResolver(Context context, Intent intent) {

        // False unless an activity resolved and its start did not throw.
        boolean returnCode = false;

        try {

            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                // An Activity gets a result callback under VALIDATE_AUTHENTICATION_REQUEST. Other
                // contexts start it without a result.
                if (context instanceof Activity)
                    ((Activity) context).startActivityForResult(intent, VALIDATE_AUTHENTICATION_REQUEST);
                else if (context instanceof Context)
                    context.startActivity(intent);

                Log.i("LanriLorSDK", "Starting SSOLoginActivity. Returning AUTH_IN_PROGRESS!!!");
                returnCode = true;
            }

        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

        return returnCode;
    }

    /**
     * Starts the anchor app's SSO login screen to validate the credentials for the given
     * authentication type.
     *
     * @param context
     * @param authenticationType
     * @return AUTH_IN_PROGRESS if the login screen was started, else BROKER_APP_NOT_AVAILABLE
     */
    public static SsoSessionReturnCode validateSSOAuthentication(Context context, int authenticationType) {
        // Both the package-lookup failure and an unresolved intent end in
        // BROKER_APP_NOT_AVAILABLE.
        SsoSessionReturnCode returnCode = SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
        try {
            // Throws NameNotFoundException when the package is not installed; that is caught
            // below. The name is resolved from sContext, which is null after deinit.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(getBindingPackageName(sContext), PackageManager.GET_ACTIVITIES);
            if (pkgInfo != null) {

                Intent intent = new Intent(DISPLAY_SSO_LOGIN_ACTIVITY);
                intent.putExtra(DIALOG_TYPE, DIALOG_SDK_AUTHENTICATION);
                intent.putExtra(FROM_SDK, true);
                intent.putExtra(FROM_PACKAGE, context.getPackageName());
                // Asks the anchor app to check credentials only, for the given type.
                intent.putExtra(VALIDATE_CREDENTIALS, true);
                intent.putExtra(REQUIRED_AUTHENTICATION_TYPE, authenticationType);
                // Limits the intent to the resolved anchor package, so another app's activity
                // cannot handle it.
                intent.setPackage(getBindingPackageName(context));

                if (startActivityResolver(context, intent))
                    return SsoSessionReturnCode.AUTH_IN_PROGRESS;
            } else {
                Log.i("LanriLorSDK", "Anchor app not found. Returning BROKER_APP_NOT_AVAILABLE!!!");
            }
        } catch (Exception e) {
            Log.i("LanriLorSDK", "Caught exception when trying to launch SSOLoginActivity. Returning BROKER_APP_NOT_AVAILABLE!!!", e);
            returnCode = SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
        }
        Log.i("LanriLorSDK", "Reached the end of validateSSOAuthentication. Returning BROKER_APP_NOT_AVAILABLE!!!");
        return returnCode;

    }

    /**
     * Starts the anchor app's SSO login screen to end the SSO session and prompt for the passcode.
     *
     * @param context
     * @return AUTH_IN_PROGRESS if the login screen was started, else BROKER_APP_NOT_AVAILABLE
     */
    public static SsoSessionReturnCode endSSOSessionAndPromptPasscod(Context context) {
        // Same flow as validateSSOAuthentication, but with the end-SSO passcode dialog.
        SsoSessionReturnCode returnCode = SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(getBindingPackageName(sContext), PackageManager.GET_ACTIVITIES);
            if (pkgInfo != null) {

                Intent intent = new Intent(DISPLAY_SSO_LOGIN_ACTIVITY);
                intent.putExtra(DIALOG_TYPE, DIALOG_ENDSSO_LOGIN_PASSCODE);
                intent.putExtra(FROM_SDK, true);
                intent.putExtra(FROM_PACKAGE, context.getPackageName());
                // Not a credentials-only check, so the type is sent as 0.
                intent.putExtra(VALIDATE_CREDENTIALS, false);
                intent.putExtra(REQUIRED_AUTHENTICATION_TYPE, 0);
                intent.setPackage(getBindingPackageName(context));

                if (startActivityResolver(context, intent))
                    return SsoSessionReturnCode.AUTH_IN_PROGRESS;
            } else {
                Log.i("LanriLorSDK", "Anchor app not found. Returning BROKER_APP_NOT_AVAILABLE!!!");
            }
        } catch (Exception e) {
            Log.i("LanriLorSDK", "Caught exception when trying to launch SSOLoginActivity. Returning BROKER_APP_NOT_AVAILABLE!!!", e);
            returnCode = SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
        }
        Log.i("LanriLorSDK", "Reached the end of endSSOSessionAndPromptPasscod. Returning BROKER_APP_NOT_AVAILABLE!!!");
        return returnCode;

    }

    /**
     * Checks the SSO mode and session with the anchor app. Returns SUCCESS for a valid session
     * and SSO_MODE_DISABLED when SSO is off. Otherwise the anchor app's SSO login screen is
     * started and AUTH_IN_PROGRESS is returned, or a failure code if that is not possible.
     *
     * @param currentActivity calling Activity
     * @return An enum of type SsoSessionReturnCode.
     */
    public static SsoSessionReturnCode validateSSOSession(Activity currentActivity) {

        // Order of checks: connect, SSO mode, then session. The login screen is started only when
        // the session is invalid or an unlisted error occurred.
        SsoSessionReturnCode returnCode;

        try {
            connect();
            if (sInstance == null) {
                Log.i("LanriLorSDK", "Instance is NULL. Returning FAIL!");
                return SsoSessionReturnCode.FAIL;
            } else if (!sInstance.isSSOEnabled()) {
                Log.i("LanriLorSDK", "SSO Mode is Disabled. Returning SSO_MODE_DISABLED!!!");
                return SsoSessionReturnCode.SSO_MODE_DISABLED;
            } else if (sInstance.isSSOSessionValid()) {
                Log.i("LanriLorSDK", "Session is valid. Returning SUCCESS!!!");
                return SsoSessionReturnCode.SUCCESS;
            } else {
                Log.i("LanriLorSDK", "Session is invalid. Showing the App Authentication!!!");
            }
        } catch (LanriLorSDKException e) {
            // Maps binding and enrollment failures to distinct return codes instead of showing the
            // login screen.
            int statusCode = e.getErrorCode().getStatusCode();
            Log.e("LanriLorSDK", "Caught Exception in validateSSOSession(). Error code : " + statusCode + ". Message is " + e.getMessage(), e);

            if (statusCode == SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE.getStatusCode()) {
                return SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
            } else if (statusCode == SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusCode()) {
                return SsoSessionReturnCode.BROKER_APP_NOT_ENROLLED;
            } else if (statusCode == SDKStatusCode.SDK_RES_DEVICE_INIT_WITHOUT_CONTEXT.getStatusCode()) {
                return SsoSessionReturnCode.FAIL;
            }
            // Any other error falls through to the login screen
        }

        try {
            // Reached with an invalid session or an unmapped error code.
            PackageInfo pkgInfo = currentActivity.getPackageManager().getPackageInfo(getBindingPackageName(sContext), PackageManager.GET_ACTIVITIES);
            if (pkgInfo != null) {

                Intent intent = new Intent(DISPLAY_SSO_LOGIN_ACTIVITY);
                intent.putExtra(DIALOG_TYPE, DIALOG_SDK_AUTHENTICATION);
                intent.putExtra(FROM_SDK, true);
                intent.putExtra(FROM_PACKAGE, currentActivity.getPackageName());
                // The package is resolved from the activity here but from sContext above. Both
                // come from the same preference and the same list.
                intent.setPackage(getBindingPackageName(currentActivity));

                // The result arrives in onActivityResult under LOGIN_PASSCODE_REQUEST.
                returnCode = getSsoSessionReturnCode(currentActivity, intent);
            } else {
                Log.i("LanriLorSDK", "Anchor app not found. Returning BROKER_APP_NOT_AVAILABLE!!!");
                returnCode = SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
            }
        } catch (Exception e) {
            Log.i("LanriLorSDK", "Caught exception when trying to launch SSOLoginActivity. Returning BROKER_APP_NOT_AVAILABLE!!!", e);
            returnCode = SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
        }

        return returnCode;
    }

    /**
     * Returns the SSO mode state from the anchor app without starting its login screen.
     *
     * @return An enum of type SsoSessionReturnCode.
     */
    public SsoSessionReturnCode getSSOStatus() {

        // Reports only whether SSO mode is on. It does not check the session.
        SsoSessionReturnCode returnCode;

        try {
            connect();
            if (getInstance() != null) {
                if (!sInstance.isSSOEnabled()) {
                    Log.i("LanriLorSDK", "SSO Mode is Disabled. Returning SSO_MODE_DISABLED");
                    returnCode = SsoSessionReturnCode.SSO_MODE_DISABLED;
                } else {
                    Log.i("LanriLorSDK", "SSO Mode is Enabled. Returning SUCCESS");
                    returnCode = SsoSessionReturnCode.SUCCESS;
                }
            } else {
                Log.i("LanriLorSDK", "SDK service instance is NULL. Returning FAIL!");
                returnCode = SsoSessionReturnCode.FAIL;
            }
        } catch (LanriLorSDKException e) {
            // Only the two mapped codes get their own result. Everything else becomes FAIL.
            int statusCode = e.getErrorCode().getStatusCode();
            if (statusCode == SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE.getStatusCode()) {
                Log.i("LanriLorSDK", "Broker App is not available. Returning BROKER_APP_NOT_AVAILABLE");
                returnCode = SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
            } else if (statusCode == SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusCode()) {
                Log.i("LanriLorSDK", "Broker App is not enrolled. Returning BROKER_APP_NOT_ENROLLED");
                returnCode = SsoSessionReturnCode.BROKER_APP_NOT_ENROLLED;
            } else {
                Log.e("LanriLorSDK", "Caught Exception in getSSOStatus(). Error code : " + statusCode + ". Message is " + e.getMessage(), e);
                returnCode = SsoSessionReturnCode.FAIL;
            }

        }

        return returnCode;
    }

    /**
     * Checks the given broadcast token with the anchor app.
     *
     * @return boolean true if the token is valid else false.
     */
    public boolean isBroadcastTokenValid(final String broadcastToken) throws LanriLorSDKException {
        // True only when the service returns exactly 1 and the token is non-null. Any exception
        // gives false.
        boolean result = false;
        connect();
        try {
            int returnCode = sService.isBroadcastTokenValid(broadcastToken);
            if (broadcastToken != null && returnCode == 1) {
                result = true;
            }
        } catch (Exception e) {
            AWLog.i(e.getMessage(), e);
            result = false;
        }
        return result;
    }

    /**
     * Needs sContext to be set. Returns null when no service in the matching package handles the
     * action.
     */
    private static String getBindingClassnameForPackage(final String bindingPackageName) {
        Intent intent = new Intent("com.lanrilor.sdk.ILanriLorSDKService"); //Searches for the class in which the AIDL is implemented on the anchor app
        PackageManager packageManager = sContext.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentServices(intent, PackageManager.GET_SERVICES);
        if (resolveInfo != null && (resolveInfo.size() >= 1)) {
            for (ResolveInfo resolve : resolveInfo) { //Get the component that matches the AIDL interface
                Log.v("LanriLorSDK", "Found Anchor package : " + resolve.serviceInfo.packageName);
                // The match ignores case. The first match wins.
                if (bindingPackageName.equalsIgnoreCase(resolve.serviceInfo.packageName)) {
                    Log.d("LanriLorSDK", "Anchor package matches the bindingPackageName.");
                    return resolve.serviceInfo.name;
                }
            }
        } else {
            Log.e("LanriLorSDK", "resolveInfo is null or empty! No Anchor package found!!");
        }

        return null;
    }

    /**
     * First choice is the package saved as the enrolled anchor, if it is still installed and
     * correctly signed. If not, the fixed list is searched in order.
     */
    public static String getBindingPackageName(Context context) {

        String bindingPackageName = getCurrentEnrolledAnchorAppPackage(context);

        if (!TextUtils.isEmpty(bindingPackageName)) {
            try {
                // Throws NameNotFoundException when the saved package was uninstalled. That case
                // falls through to the list.
                context.getPackageManager().getPackageInfo(bindingPackageName, PackageManager.GET_ACTIVITIES);
                Log.d("LanriLorSDK", "Enrolled anchor app is present, using same package: " + bindingPackageName + " for service binding");
                // A saved package that is installed but signed differently also falls through to
                // the list.
                if (AppSignatureVerifier.verifyAppSignature(bindingPackageName, context, ANCHOR_APP_SIGNATURES)) {
                    return bindingPackageName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("LanriLorSDK", "Previous enrolled anchor package is not present, trying with anchor app packages list");
            }
        }

        bindingPackageName = null;
        int i = 0;
        // ANCHOR_APP_PACKAGE_NAMES is indexed in step with ANCHOR_APP_PACKAGES, so it must be at
        // least as long and in the same order.
        while (i < LanriLorSDKConstants.ANCHOR_APP_PACKAGES.length) {
            try {
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(LanriLorSDKConstants.ANCHOR_APP_PACKAGES[i], PackageManager.GET_ACTIVITIES);
                if (pkgInfo != null) {
                    // The first package in list order that is installed and correctly signed is
                    // used. The rest are not checked.
                    if (AppSignatureVerifier.verifyAppSignature(LanriLorSDKConstants.ANCHOR_APP_PACKAGES[i], context, ANCHOR_APP_SIGNATURES)) {
                        Log.i("LanriLorSDK", LanriLorSDKConstants.ANCHOR_APP_PACKAGE_NAMES[i] + " is installed. Returning " + LanriLorSDKConstants.ANCHOR_APP_PACKAGE_NAMES[i] + " as the Binding Package");
                        bindingPackageName = LanriLorSDKConstants.ANCHOR_APP_PACKAGES[i];
                        break;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                String log = LanriLorSDKConstants.ANCHOR_APP_PACKAGE_NAMES[i] + " is not installed on device.";
                // The next name is only looked up when one exists, which keeps i + 1 inside the
                // array.
                if (i != LanriLorSDKConstants.ANCHOR_APP_PACKAGES.length - 1) {
                    log += " Searching for " + LanriLorSDKConstants.ANCHOR_APP_PACKAGE_NAMES[i + 1] + " now";
                }
                Log.i("LanriLorSDK", log);
            }
            i++;
        }

        if (bindingPackageName == null) {
            Log.i("LanriLorSDK", "Agent and Workspace, neither is installed. Returning null as the binding Package");
        }

        // Null when nothing installed passes the signature check.
        return bindingPackageName;
    }

    public static String getCurrentEnrolledAnchorAppPackage(final Context ctx) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Returns an empty string when nothing was saved, and getBindingPackageName treats that as
        // no enrolled anchor.
        return pref.getString("awSdkEnrolledAnchorAppPkgName", "");
    }

    public static boolean isEnrolledAnchorAppPackage(final Context ctx, final String packageName) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        String enrolledAnchorAppForTheDevice = pref.getString("awSdkEnrolledAnchorAppPkgName", "");
        // Comparison ignores case. packageName must be non-null.
        return packageName.equalsIgnoreCase(enrolledAnchorAppForTheDevice);
    }

    /**
     * Only says whether a service reference is held. A dead binder may still be referenced.
     */
    public static boolean isServiceConnected() {
        return sService != null;
    }

    /*
     * ========================================================================
     * Public APIs
     * ========================================================================
     */

    /**
     * Returns a string Object.
     * <p/>
     * Returns the complete JSON string that comprises the organization's SDK
     * Application Profile
     *
     * @return containing complete JSON representation of Sdk Application Profile
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public String getSDKProfileJSONString() throws LanriLorSDKException {
        // A RemoteException is logged, not thrown, so callers get an empty string.
        connect();
        String profile = "";
        try {
            profile = sService.getSDKProfileJSON();
            Log.i("LanriLorSDK", "SDK Profile: " + profile);
        } catch (RemoteException e) {
            Log.e("LanriLorSDK", "Error fetching SDK profile: ", e);
        }
        return profile;
    }

    /**
     * Returns a IBaseConfiguration object.
     *
     * @return IBaseConfiguration of the Organization's SDK settings
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public IBaseConfiguration getSDKProfile() throws LanriLorSDKException {
        return ProfileConfiguration.getInstance(this);
    }

    /**
     * Enrolls the device through the anchor app with the given details.
     *
     * @param clientId String client ID
     * @param groupId  String group ID
     * @param status   String status
     * @param userName String user name
     * @return boolean true on success
     * @throws LanriLorSDKException
     */
    public boolean autoEnroll(final String clientId, final String groupId, final String status, final String userName) throws LanriLorSDKException {
        // Boolean service calls share one pattern. SUCCESS gives true and FAIL gives false. Codes
        // below FAIL map to an SDKStatusCode and throw. Any other code gives false.
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.autoEnroll(clientId, groupId, status, userName);
            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            // Wraps a remote or other exception as service not available.
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        // Reached only for codes other than SUCCESS and FAIL, or after an exception that did not
        // throw.
        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return false;
    }

    /**
     * Unenrolls the device through the anchor app.
     *
     * @return boolean
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean autoUnenroll() throws LanriLorSDKException {
        connect();

        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.autoUnenroll();
            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }

        return false;
    }

    /**
     * Checks if SSO is enabled in the SDK framework or not.
     *
     * @return boolean true if SSO is enabled else false.
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean isSSOEnabled() throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.isSSOEnabled();
            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return false;
    }

    /**
     * Asks the anchor app to create a new SSO session.
     *
     * @return boolean true if the session was created
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean createSSOSession() throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.createSSOSession();
            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return false;
    }

    /**
     * Checks with anchor app if the SSO session is still active or not.
     *
     * @return boolean true if SSOSession is active else false.
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean isSSOSessionValid() throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.isSSOSessionValid();
            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }

        return false;
    }

    /**
     * Authenticates the user with the anchor app.
     *
     * @param userName String
     * @param password String
     * @return boolean true if authentication was successful.
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean authenticateUser(String userName, String password) throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {

            returnCode = sService.authenticateUser(userName, password);
            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return false;
    }

    /**
     * Invokes the service to get the username used for enrolling the device.
     *
     * @return String username used for enrollment
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public String getEnrollmentUsername() throws LanriLorSDKException {
        String result = null;
        connect();
        try {
            result = sService.getEnrollmentUsername(null);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        // A null result is treated as unexpected. The anchor signals "not enrolled" by returning
        // that status message as the string.
        if (result == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        } else if (result.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusMessage())) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }
        return result;
    }

    /**
     * Invokes the service to get the group ID of the enrolled device.
     *
     * @return String group ID
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public String getGroupId() throws LanriLorSDKException {
        String result = null;
        connect();
        try {
            result = sService.getGroupId();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (result == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        } else if (result.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusMessage())) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }
        return result;
    }

    /**
     * Invokes the service to get the server name of the enrolled device.
     *
     * @return String server name
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public String getServerName() throws LanriLorSDKException {
        String result = null;
        connect();
        try {
            result = sService.getServerName();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (result == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        } else if (result.equalsIgnoreCase(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED.getStatusMessage())) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED);
        }
        return result;
    }

    /**
     * Invokes the service to get the server port.
     *
     * @return int server port, or -1 if none is available
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public int getServerPort() throws LanriLorSDKException {
        int serverPort = -1;
        connect();
        try {
            serverPort = sService.getServerPort();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        // Zero and negative ports are both reported as -1.
        return serverPort <= 0 ? -1 : serverPort;
    }

    /**
     * Invokes the service to get the device UID.
     *
     * @return String device UID
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public String getDeviceUid() throws LanriLorSDKException {
        String result = null;
        connect();
        try {
            result = sService.getDeviceUid();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (result == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return result;
    }

    /**
     * Checks whether the device is an enterprise device.
     *
     * @return boolean true - if device is an enterprise device else return false.
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean isEnterprise() throws LanriLorSDKException {
        connect();

        // Invoke the service
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.isEnterprise();
            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }

        return false;
    }

    /**
     * Checks whether the device is enrolled.
     *
     * @return boolean true if the device is enrolled else false.
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean isEnrolled() throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.isEnrolled();
            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return false;
    }

    /**
     * Checks whether the device is compromised.
     *
     * @return boolean true if the device is compromised else false.
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean isCompromised() throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.isCompromised();
            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return false;
    }

    /**
     * Invokes the service to get the console version of the currently enrolled
     * organization.
     *
     * @return float console version number
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public float getConsoleVersion() throws LanriLorSDKException {
        float consoleVersion = 0.0f;
        connect();
        try {
            consoleVersion = sService.getConsoleVersion();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        // Only an exact +0.0 counts as failure. -0.0 has non-zero raw bits and is returned.
        if (Float.floatToRawIntBits(consoleVersion) == 0) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }

        return consoleVersion;
    }

    /**
     * Returns whether the app has API permission according to the anchor app.
     *
     * @return boolean
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean hasAPIPermission() throws LanriLorSDKException {
        boolean isAllowed = false;
        connect();
        try {
            isAllowed = sService.hasAPIPermission();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return isAllowed;
    }

    /**
     * Checks with the anchor app whether the current Wi-Fi SSID is allowed.
     *
     * @return boolean true if the SSID is allowed else false.
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean isAllowedWiFiSSID() throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.isAllowedSSID();
            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }

        return false;
    }

    /**
     * Provides the restriction policy from the anchor app.
     *
     * @returns RestrictionPolicy parsed from the anchor app's JSON
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public RestrictionPolicy getRestrictionPolicy() throws LanriLorSDKException {
        connect();
        RestrictionPolicy result = null;
        String restrictionPolicyJson = null;
        try {
            // The JSON must be present and parse to non-null. Malformed JSON throws inside the try
            // and is reported as service not available.
            restrictionPolicyJson = sService.getRestrictionPolicy();
            if (restrictionPolicyJson != null) {
                final Gson gson = new Gson();
                result = gson.fromJson(restrictionPolicyJson, RestrictionPolicy.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (result == null || restrictionPolicyJson == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return result;
    }

    /**
     * Provides the Sdk Application Profile from the anchor app.
     *
     * @returns ApplicationProfile parsed from the anchor app's JSON
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public ApplicationProfile getApplicationProfile() throws LanriLorSDKException {
        connect();
        ApplicationProfile result = null;
        String appProfileJson = null;
        try {
            appProfileJson = sService.getApplicationProfile();
            if (appProfileJson != null) {
                final Gson gson = new Gson();
                result = gson.fromJson(appProfileJson, ApplicationProfile.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (result == null || appProfileJson == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return result;
    }

    /**
     * Returns the last check-in time of the device.
     *
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public long getDeviceLastCheckinTime() throws LanriLorSDKException {
        // Starts at the FAIL code, so a value below it is a status code. Any larger value is
        // returned as the time.
        long checkInDate = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        connect();
        try {
            checkInDate = sService.getDeviceLastCheckinTime();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (checkInDate < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            // The long is narrowed to int to look up the status code.
            throwAptLanriLorSDKException(SDKStatusCode.valueOf((int) checkInDate));
        }

        return checkInDate;
    }

    /**
     * Get the Logging Profile Group Settings
     *
     * @return LoggingProfile
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public LoggingProfile getLoggingSettings() throws LanriLorSDKException {
        connect();
        String jsonString = null;
        LoggingProfile loggingProfile = null;
        try {
            jsonString = sService.getLoggingSettings();
            if (jsonString != null) {
                final Gson gson = new Gson();
                loggingProfile = gson.fromJson(jsonString, LoggingProfile.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (loggingProfile == null || jsonString == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return loggingProfile;
    }

    /**
     * This is used to get the integrated authentication settings.
     *
     * @return IntegratedAuthenticationProfile
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public IntegratedAuthenticationProfile getIntegratedAuthenticationProfile() throws LanriLorSDKException {
        IntegratedAuthenticationProfile result = null;
        connect();
        String integratedAuthenticationJson = null;
        try {

            integratedAuthenticationJson = sService.getIntegratedAuthenticationProfile();
            if (integratedAuthenticationJson != null) {
                result = new Gson().fromJson(integratedAuthenticationJson, IntegratedAuthenticationProfile.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (result == null || integratedAuthenticationJson == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return result;
    }

    /**
     * This is used to get the Passcode policy from the anchor app.
     *
     * @return PasscodePolicy
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public PasscodePolicy getPasscodePolicy() throws LanriLorSDKException {
        PasscodePolicy result = null;
        connect();
        try {
            // A null JSON string makes Gson return null, which is then reported as unexpected.
            String passcodePolicyJson = sService.getPasscodePolicy();
            result = new Gson().fromJson(passcodePolicyJson, PasscodePolicy.class);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (result == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return result;
    }

    /*
     * Helper APIs for profile groups
     */

    /**
     * Returns the custom settings from the anchor app.
     *
     * @return the JSON String having custom settings data
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public String getCustomSettings() throws LanriLorSDKException {
        String result = null;
        connect();
        try {
            result = sService.getCustomSettings();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (result == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return result;
    }

    /**
     * Returns list of profile groups from the anchor app.
     *
     * @return
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public List<String> getAllProfileGroups() throws LanriLorSDKException {
        List<String> result = null;
        connect();
        try {
            result = sService.getAllProfiles();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        // May return null. No null check here, unlike getCustomSettings.
        return result;
    }

    /**
     * Returns a JSONObject string for the profile group specified by the LookupString.
     *
     * @param lookUpString
     * @return profile group JSON for the supplied lookup string
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public String getProfileJSONbyUUID(String lookUpString) throws LanriLorSDKException {
        String result = null;
        connect();

        try {
            result = sService.getProfileGroupJSONByUUID(lookUpString);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return result;
    }

    /**
     * Returns JSON strings for the profile groups of the given type.
     *
     * @param profileType String of type similar to those in LanriLorSDKConstants
     * @return profile group JSON for the supplied type
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public List<String> getProfileJSONByType(String profileType) throws LanriLorSDKException {
        List<String> result = null;
        connect();
        try {
            result = sService.getProfileGroupJSONByType(profileType);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return result;
    }

    /**
     * Returns a JSONdata given a app package Id.
     *
     * @param appPackage
     * @return app configuration
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public String getAppConfigJSONbyPkgId(String appPackage) throws LanriLorSDKException {
        String jsonObject = null;
        connect();
        try {
            jsonObject = sService.getAppConfigJSONbyPkgId(appPackage);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return jsonObject;
    }

    /**
     * Returns a map of the name/value pairs in the application configuration's
     * "configuration" array, or an empty map if there are none.
     *
     * @return
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public Map<String, String> getApplicationConfigSetting() throws LanriLorSDKException {
        Map<String, String> mAppConfigSettings;
        connect();
        try {
            String jsonString = sService.getApplicationConfigSetting();
            // Null or empty JSON gives an empty map. A missing "configuration" key or malformed
            // entry throws JSONException, reported as unexpected.
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jObject = new JSONObject(jsonString);
                JSONArray jsonConfiguration = jObject.getJSONArray("configuration");
                if (jsonConfiguration.length() > 0) {
                    mAppConfigSettings = new HashMap<String, String>();
                    for (int numCount = 0; numCount < jsonConfiguration.length(); numCount++) {
                        // A repeated name overwrites the earlier value, so the last entry wins.
                        mAppConfigSettings.put(jsonConfiguration.getJSONObject(numCount).getString("name"),
                                jsonConfiguration.getJSONObject(numCount).getString("value"));
                    }
                    return mAppConfigSettings;
                }
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        // Collections.emptyMap() is immutable, so callers must not add to it.
        mAppConfigSettings = Collections.emptyMap();
        return mAppConfigSettings;
    }

    /**
     * Gets MAG certificate keys.
     *
     * @return MAG keys
     * @throws LanriLorSDKException
     */
    public String getMagCertificateKeys() throws LanriLorSDKException {
        String keys = null;
        connect();
        try {
            keys = sService.getMagCertificateKeys();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return keys;
    }

    /**
     * Returns a bundle containing all app configurations
     *
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public Bundle getApplicationConfiguration() throws LanriLorSDKException {
        // Starts as Bundle.EMPTY, but the service result replaces it, even with null.
        Bundle bundle = Bundle.EMPTY;
        connect();
        try {
            bundle = sService.getApplicationConfiguration();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return bundle;
    }

    /**
     * Returns the SecureAppInfo instance.
     *
     * @return SecureAppInfo
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public SecureAppInfo getSecureAppInfo() throws LanriLorSDKException {
        connect();
        return SecureAppInfo.getInstance();
    }

    /**
     * Checks if the device is compliant.
     *
     * @return boolean true if device is compliant else return false
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean isCompliant() throws LanriLorSDKException {
        connect();
        // Invoke the service
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.isCompliant();
            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }

        return false;
    }

    /**
     * Invokes the anchor app to set the passcode
     *
     * @param passcode
     * @return true if the passcode was set
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean setPasscode(final String passcode) throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.setPasscode(passcode);
            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return false;
    }

    /**
     * Invokes the anchor app to validate the entered passcode.
     *
     * @param passcode
     * @return
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean validatePasscode(final String passcode) throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.validatePasscode(passcode);
            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return false;
    }

    /**
     * Invokes the anchor app to clear the passcode set by the user
     *
     * @return
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean resetPasscode() throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.resetPasscode();
            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return false;
    }

    /**
     * Checks whether Do Not Disturb is enabled.
     *
     * @return
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean isDNDEnabled() throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.isDNDEnabled();
            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return false;
    }

    /**
     * Checks is the current app Does Not Disturb Status set to ON or OFF.
     *
     * @return
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean isDNDStatusSet() throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.getDNDStatus();
            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return false;
    }

    /**
     * Helper method to set the Does Not disturb Mode for the current app in the
     * SDK Context.
     *
     * @return
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean setDNDStatus(boolean value) throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.setDNDStatus(value);
            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return false;
    }

    /**
     * Asks the anchor app whether a passcode prompt is required.
     * <p/>
     * Requires anchor app API version 5 or later.
     *
     * @return boolean true if the passcode prompt is required, else false
     */
    public boolean isPasscodePromptRequired() throws LanriLorSDKException {
        boolean isPasscodePromptRequired = false;
        connect();

        // Needs anchor API version 5. Older anchors get METHOD_NOT_AVAILABLE.
        if (sVersion < 5) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP);
        }

        try {
            isPasscodePromptRequired = sService.isPasscodePromptRequired();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }

        return isPasscodePromptRequired;
    }

    /**
     * Registers a profile listener with the anchor app for the given name.
     *
     * @param callbackClass name passed to the anchor app
     * @return
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean registerProfileListener(final String callbackClass) throws LanriLorSDKException {
        boolean result = false;
        connect();
        try {
            result = sService.registerProfileListener(callbackClass);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return result;
    }

    /**
     * Registers a listener for SDK profile updates with the anchor app.
     *
     * @return
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean registerSDKProfileUpdateListener() throws LanriLorSDKException {
        boolean result = false;
        connect();
        try {
            result = sService.registerSDKProfileUpdateListener();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return result;
    }

    /**
     * Asks the anchor app to remove the given profile.
     *
     * @param callbackClass name passed to the anchor app
     * @return
     */
    public boolean removeProfileGroup(final String callbackClass) throws LanriLorSDKException {
        boolean result = false;
        connect();
        try {
            result = sService.removeProfile(callbackClass);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return result;
    }

    /**
     * Reports the app's foreground status to the anchor app.
     *
     * @param appForgroundState foreground state of the app
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public void updateAppForgroundStatus(final String appForgroundState) throws LanriLorSDKException {
        connect();
        try {
            sService.updateAppForgroundStatus(appForgroundState);
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
    }

    /**
     * Returns the authentication type from the anchor app.
     *
     * @return authentication type
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public int getAuthenticationType() throws LanriLorSDKException {
        connect();

        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();

        try {
            returnCode = sService.getAuthenticationType();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        // Non-negative types are returned as they are. Codes below FAIL throw.
        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }

        return returnCode;
    }

    /**
     * Loads the auth certificate for the given alias into a PKCS12 KeyStore.
     *
     * @param alias
     * @return KeyStore
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public KeyStore getAuthCertificate(String alias) throws LanriLorSDKException {
        KeyStore keyStore = null;

        connect();

        try {

            // The anchor returns PKCS12 bytes and their password. A null definition or password
            // fails inside the try and is reported as service not available.
            keyStore = KeyStore.getInstance("PKCS12");
            CertificateDefinition certificateDefinition = sService.getAuthCertificate(alias);
            byte[] keyData = certificateDefinition.getCertificateData();
            keyStore.load(new ByteArrayInputStream(keyData), certificateDefinition.getPassword().toCharArray());

        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        return keyStore;
    }

    /**
     * @param kParameter - pass null
     * @return null
     */
    @Deprecated
    public String getKerberosToken(final String kParameter) {
        // Always returns null whatever is passed.
        return null;

    }

    /**
     * @param username  - pass null
     * @param kPassowrd - pass null
     * @param spnParam  - pass null
     * @return null
     */
    public String getKerberosToken(final String username, final String kPassowrd, final String spnParam) {
        return null;

    }

    /**
     * Asks the anchor app to perform a direct agent enrollment. Requires anchor app API version 7 or later.
     *
     * @param agentVersion
     * @param authToken
     * @param enrollSuccessIntent
     * @param enrollFailIntent
     * @return
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public boolean performDirectAgentEnrollment(String agentVersion, String authToken, Intent enrollSuccessIntent, Intent enrollFailIntent) throws LanriLorSDKException {
        connect();
        boolean returnCode = false;
        // On anchors below version 7 this does nothing and returns false, with no exception.
        if (sVersion >= 7) {
            try {
                returnCode = sService.performDirectAgentEnrollment(agentVersion, authToken, enrollSuccessIntent, enrollFailIntent);
            } catch (Exception ex) {
                throwAptLanriLorSDKException(ex, SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
            }
        }
        return returnCode;
    }

    /**
     * DEPRECATED.
     *
     * @return false
     */
    @Deprecated
    public boolean setSSOActivated(boolean value) {
        return false;

    }

    /**
     * DEPRECATED.
     *
     * @return false error
     */
    @Deprecated
    public boolean isSSOActivated() {
        return false;
    }

    /*
     * ========================================================================
     * Enterprise Specific APIs
     * ========================================================================
     */
    public void requestEnterpriseWipe() throws LanriLorSDKException {
        connect();
        try {
            sService.requestEnterpriseWipe();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }

    public void requestFactoryReset() throws LanriLorSDKException {
        connect();
        try {
            sService.requestFactoryReset();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }

    public void requestEnterpriseReset() throws LanriLorSDKException {
        connect();
        try {
            sService.requestEnterpriseReset();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }

    public boolean reportApplicationProfile(String jSONObject, boolean isAutoEnrollCall) throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.reportApplicationProfile(jSONObject, isAutoEnrollCall);

            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return false;
    }

    public boolean requestCertificates(ICertificateReceiverCallback certRequestCallback) throws LanriLorSDKException {
        return requestCertificates(null, null, certRequestCallback);
    }

    public void rebootDevice() throws LanriLorSDKException {
        connect();
        try {
            sService.rebootDevice();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
    }

    public boolean uploadApplicationLogs() throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            Log.i("LanriLorSDK", "Fetching the application logs");

            // Logs are fetched before the upload. With no descriptor the upload is skipped and
            // false is returned.
            ParcelFileDescriptor pfd = AWLog.getApplicationLogs();

            if (pfd == null) {
                Log.i("LanriLorSDK", "pfd is null, returning false");
                return false;
            }
            // Timed logging is turned off before the logs are handed to the anchor app.
            if (AWLog.isTimedLogging()) {
                AWLog.setTimedLogging(false);
            }
            returnCode = sService.uploadApplicationLogs(pfd);

            Log.i("LanriLorSDK", "Result of uploading the application logs to anchor app : " + ((returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) ? "SUCCESS!!!" : "FAIL!!"));

            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return false;
    }

    public boolean sendAppDataForDiagnosticLog() throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            Log.i("LanriLorSDK", "Fetching the application data for diagnostic logs");
            String appdata = "";
            // Sends an empty string when no LoggingUtility instance exists.
            if (LoggingUtility.getInstance() != null) {
                appdata = LoggingUtility.getInstance().appDataForDiagnosticLogs();
            }

            returnCode = sService.sendAppDataForDiagnosticLog(appdata);

            Log.i("LanriLorSDK", "Result of sending the application data logs to anchor app : " + ((returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) ? "SUCCESS!!!" : "FAIL!!"));

            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return false;
    }


    public boolean requestCertificates(String certRequestJson, String rootCA, ICertificateReceiverCallback certRequestCallback) throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            // The resolver does the request. Its return code follows the same SUCCESS, FAIL and
            // below-FAIL rules.
            CertificateRequestResolver certRequestResolver = new CertificateRequestResolver(certRequestJson, rootCA, certRequestCallback);
            returnCode = certRequestResolver.requestCert();

            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return false;
    }

    public boolean reportAnalytics(AnalyticsEventQueue eventQueue) throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            Gson gson = new Gson();
            // The queue is serialised with Gson and sent as JSON text.
            String response = gson.toJson(eventQueue);
            returnCode = sService.reportAnalytics(response);

            if (returnCode == SDKStatusCode.SDK_RES_SUCCESS.getStatusCode()) {
                return true;
            } else if (returnCode == SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
                return false;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return false;
    }

    public int getAnchorAppState() throws LanriLorSDKException {
        connect();
        int returnCode = -1;
        // Needs an anchor version above 5. Otherwise -1 is returned.
        if (sVersion > 5) {
            try {
                returnCode = sService.getApplicationState();
            } catch (Exception ex) {
                throwAptLanriLorSDKException(ex, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
            }
        }
        return returnCode;
    }

    public List<String> getWhitelistedAppsForVPNProfile(String vpnProfileUUID) throws LanriLorSDKException {
        connect();
        List<String> appBundleIdList = null;
        try {
            appBundleIdList = sService.getWhitelistedAppsForVPNProfileUUID(vpnProfileUUID);
        } catch (Exception ex) {
            throwAptLanriLorSDKException(ex, SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return appBundleIdList;
    }

    public String getSessionToken(ProxyType proxyType) throws LanriLorSDKException {
        connect();
        String sessionToken = null;
        try {
            sessionToken = sService.getSessionToken(proxyType.getValue());
        } catch (Exception ex) {
            throwAptLanriLorSDKException(ex, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return sessionToken;
    }

    public int setF5SessionToken(ProxyType proxyType, String token) throws LanriLorSDKException {
        connect();
        int returnCode = -1;
        try {
            returnCode = sService.setSessionToken(proxyType.getValue(), token);
        } catch (Exception ex) {
            throwAptLanriLorSDKException(ex, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        return returnCode;
    }

    /**
     * Returns the SSO grace period from the anchor app.
     *
     * @return int grace period
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public int getSSOGracePeriod() throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.getSSOGracePeriod();
            // Any value at or above the FAIL code is returned as the period. Only lower values are
            // treated as status codes.
            if (SDKStatusCode.SDK_RES_FAIL.getStatusCode() <= returnCode) {
                return returnCode;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return returnCode;
    }

    /**
     * Returns the remaining SSO grace period from the anchor app.
     *
     * @return int remaining grace period
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */
    public int getSSORemainingGracePeriod() throws LanriLorSDKException {
        connect();
        int returnCode = SDKStatusCode.SDK_RES_FAIL.getStatusCode();
        try {
            returnCode = sService.getSSORemainingGracePeriod();
            if (SDKStatusCode.SDK_RES_FAIL.getStatusCode() <= returnCode) {
                return returnCode;
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (returnCode < SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.valueOf(returnCode));
        }
        return returnCode;
    }

    /**
     * Returns the SDK APIVersion
     *
     * @return int API version number
     * @throws LanriLorSDKException {@link LanriLorSDKException} containing status code of return value
     */

    public int getAPIVersion() throws LanriLorSDKException {
        connect();
        // A version at or below the FAIL code means the version was never set.
        if (sVersion <= SDKStatusCode.SDK_RES_FAIL.getStatusCode()) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return sVersion;
    }

    /**
     * Returns the {@link AnchorAppStatus} from the anchor app.
     *
     * @return {@link AnchorAppStatus}
     * @throws LanriLorSDKException
     */

    public AnchorAppStatus getAnchorAppStatus() throws LanriLorSDKException {
        connect();
        AnchorAppStatus result = null;
        String jsonString = null;
        try {
            jsonString = sService.getAnchorAppStatus();
            if (jsonString != null) {
                final Gson gson = new Gson();
                result = gson.fromJson(jsonString, AnchorAppStatus.class);
            }
        } catch (Exception ex) {
            throwAptLanriLorSDKException(ex, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (result == null || jsonString == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return result;
    }

    /**
     * Sets the version of SDK service for unit testing. Do NOT use.
     *
     * @param version
     */
    protected void setVersionForTesting(final int version) {
        // Sets the static version, so it changes the version gates for every caller.
        sVersion = version;
    }

    /**
     * Returns the shared device status from the anchor app.
     *
     * @return {@link SharedDeviceStatus}
     * @throws LanriLorSDKException
     */
    public SharedDeviceStatus getSharedDeviceStatus() throws LanriLorSDKException {
        connect();
        // Shared-device calls need anchor version 2 or later.
        if (sVersion < 2)
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);

        SharedDeviceStatus result = null;
        String jsonString = null;
        try {
            jsonString = sService.getSharedDeviceStatus();
            if (jsonString != null) {
                final Gson gson = new Gson();
                result = gson.fromJson(jsonString, SharedDeviceStatus.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }
        if (result == null || jsonString == null) {
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        return result;
    }

    /**
     * Accepts the checkout EULA through the anchor app.
     *
     * @param customAttrDataJson custom attribute data in JSON format
     * @param isAriwatchAnchor   flag passed to the anchor app
     * @return {@link CheckoutResponse}
     * @throws LanriLorSDKException
     */
    public CheckoutResponse acceptCheckoutEULA(String customAttrDataJson, boolean isAriwatchAnchor) throws LanriLorSDKException {
        connect();
        if (sVersion < 2)
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);

        String jsonString = null;
        CheckoutResponse result = null;
        try {
            jsonString = sService.acceptCheckoutEULA(customAttrDataJson, isAriwatchAnchor);
            if (jsonString != null) {
                final Gson gson = new Gson();
                result = gson.fromJson(jsonString, CheckoutResponse.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (result == null || jsonString == null)
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);

        return result;
    }

    /**
     * Attempts to check out the device through the anchor app.
     *
     * @param customAttrDataJson custom attribute data in JSON format
     * @param eulaId             EULA ID
     * @param isAriwatchAnchor   value passed to the anchor app
     * @return {@link CheckoutResponse}
     * @throws LanriLorSDKException
     */
    public CheckoutResponse checkOutDevice(String customAttrDataJson, String eulaId, String isAriwatchAnchor) throws LanriLorSDKException {
        connect();
        if (sVersion < 2)
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);

        String jsonString = null;
        CheckoutResponse result = null;
        try {
            jsonString = sService.checkOutDevice(customAttrDataJson, eulaId, isAriwatchAnchor);
            if (jsonString != null) {
                final Gson gson = new Gson();
                result = gson.fromJson(jsonString, CheckoutResponse.class);
            }
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
        }

        if (result == null || jsonString == null)
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);

        return result;
    }

    /**
     * Attempts to check in the device through the anchor app.
     *
     * @return {@link Integer}
     * @throws LanriLorSDKException
     */
    public int checkInDevice() throws LanriLorSDKException {
        connect();
        if (sVersion < 2)
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);

        // -100 remains only if the service call failed and no exception was thrown.
        int checkInStatus = -100;
        try {
            checkInStatus = sService.checkInDevice();
        } catch (Exception e) {
            throwAptLanriLorSDKException(e, SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
            throwAptLanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }

        return checkInStatus;
    }

}
