package com.lanrilor.sdk.configuration;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.Preconditions;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.net.MDMStatusV1Message;
import com.lanrilor.net.MDMStatusV1Message.Response.EnrollmentStatus;
import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.sdk.LanriLorSDKServiceIntentHelper;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;

/**
 * Settings provider that checks the app status endpoint first and clears the app data
 * instead of fetching settings when the app is no longer managed.
 */
public class AppSettingsProvider extends SettingsProvider {
    private static final String AGENT_ANCHOR = "com.lanrilor.androidagent";

    private static final String TAG = "AppSettingsProvider";

    public AppSettingsProvider(Context context, SecureChannelConfig secureChannelConfig,
                               HttpServerConnection serverConn, String userAgent, String settingsUrl) {
        super(context, secureChannelConfig, serverConn, userAgent, settingsUrl);
    }

    /**
     * The constructor of the settings provider.
     * @param ctx - the provided context.
     * @param userAgent - the user agent to use to connect to the server
     * @param serverConn - a reference to the http server connection.
     * @param settingsUrl - the settings url to be used.
     * @param secureSettingsUrl - the secure settings url to be used.
     */
    public AppSettingsProvider(Context ctx,
                               String userAgent ,
                               HttpServerConnection serverConn,
                               String settingsUrl,
                               String secureSettingsUrl) {
        super(ctx, userAgent, serverConn, settingsUrl,secureSettingsUrl);
    }

    /**
     * Checks the app status endpoint and returns true when the app settings should be cleared.
     */
    @Deprecated
    public static boolean shouldClearAppSettings(String userAgent, String serverUri) {
        // Uses the context held by the SDK context, so the SDK context must already be
        // initialized.
        return shouldClearAppSettings(userAgent, serverUri, SDKContextManager.getSDKContext().getContext());
    }

    /**
     * Checks the app status endpoint and returns true when the app settings should be cleared.
     */
    public static boolean shouldClearAppSettings(String userAgent, String serverUri, Context context) {
        Preconditions.requireNonNull(context);

        // Any exception other than a malformed URL from the status call propagates to the caller.
        EnrollmentStatus status = checkStatusEndpointClear(userAgent, serverUri, context);
        boolean shouldClear = false;
        // UnEnrolled clears on the first answer; no second check is made.
        if (status == EnrollmentStatus.UnEnrolled) {
            Logger.i("SDK CLEAR APP:", "app status endpoint return = UnEnrolled");

            shouldClear = true;
        } else if (status == EnrollmentStatus.DeviceNotFound) {
            // With the agent anchor enrolled, DeviceNotFound never clears the app.
            if (!SDKManager.isEnrolledAnchorAppPackage(context, AGENT_ANCHOR)) {
                Logger.i("SDK CLEAR APP:", "app status endpoint return = 200 + empty checking again");
                // Device not found and no enrolled agent: confirm with a second status check
                status = checkStatusEndpointClear(userAgent, serverUri, context);

                Logger.i("SDK CLEAR APP:", "app status endpoint return second check returns = " + status);
                // Clears only when both checks agree the app is unmanaged; any other second answer
                // keeps the data.
                if (status == EnrollmentStatus.UnEnrolled || status == EnrollmentStatus.DeviceNotFound) {
                    shouldClear = true;
                }
            }
        }

        Logger.i("SDK CLEAR APP:", "shouldClearAppSettings returns = " + shouldClear);

        return shouldClear;
    }

    private static EnrollmentStatus checkStatusEndpointClear(String userAgent, String domain,
                                                      Context context) {
        MDMStatusV1Message MDMStatusV1Message = new MDMStatusV1Message(userAgent, LanriLorDevice.getAwDeviceUid(context), domain);
        try {
            MDMStatusV1Message.send();
        } catch (MalformedURLException e) {
            // Wrapped as unchecked so callers such as getSettings need no checked exception.
            throw new IllegalArgumentException("could not call mdm status", e);
        }
        com.lanrilor.net.MDMStatusV1Message.Response messageResponse = MDMStatusV1Message.getResponse();
        return  messageResponse.enrollmentStatus;
    }

    private boolean isAppClearHttpStatus(int httpStatus) {
        // Only 412 and 400 count as clear statuses.
        return httpStatus == 412 || httpStatus == 400;
    }

    /**
     * Clears the app settings instead of fetching them when the status endpoint reports
     * that the app is not managed.
     */
    @Override
    public String getSettings() {
        // Same sentinel text that parseSettings ignores, so a cleared app never parses this value
        // as settings.
        String settings = "Unable to fetch settings";
        if (shouldClearAppSettings(mUserAgent, mServerConn.getSchemeHostAndCustomPort(), mCtx)) {
            Logger.w("SDK CLEAR APP:", "app status endpoint indicates this app is not managed... clearing app settings");
            // Settings are not fetched at all when clearing; the caller receives the sentinel.
            onClearAppSettings();
        } else {
            settings = super.getSettings();
        }
        return settings;
    }

    protected void onClearAppSettings() {
        Logger.d("SDK CLEAR APP:", "clearing app settings after status from settings endpoint");
        LanriLorSDKServiceIntentHelper sdkServiceHelper = new LanriLorSDKServiceIntentHelper(mCtx);
        sdkServiceHelper.clearAppData(ClearReasonCode.APP_STATUS_ENDPOINT);
    }
}
