package com.lanrilor.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lanrilor.keymanagement.unifiedpin.DefaultUnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.login.callback.SessionManager;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.p2p.P2PChannel;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.lanrilor.util.Logger;

import java.util.concurrent.TimeUnit;

/**
 * Schedules LanriLor tasks by sending intents to the app's LanriLorSDKIntentService.
 */
public class LanriLorSDKServiceIntentHelper{
    private final Context context;
    private static final String TAG = "LanriLorSDKServiceIntentHelper";

    /**
     * Context is kept for building and starting service intents.
     */
    public LanriLorSDKServiceIntentHelper (Context context){
        this.context = context;
    }

    /**
     * Clears the SDK and unified PIN data without the need to create an instance of the SDK Manager.
     *
     * @param context unused
     */
    @Deprecated
    public static void clearUnifiedPinAndSDKData(Context context) {
        // Acts on the global SDK context; the parameter is ignored.
        SDKContextManager.getSDKContext().getSDKClearAction().clearAll();
    }
  
    /**
     * Clear requests are marked local and flagged as needing app data cleared so the service
     * treats them as a clear rather than another message; returns this for chaining.
     */
    public LanriLorSDKServiceIntentHelper clearAppData(ClearReasonCode reasonCode) {
        Logger.d(LanriLorSDKConstants.CLEAR_APP_TAG, "sending intent to service to clear app data");
        Intent intent = createIntent();
        intent.putExtra(LanriLorSDKConstants.SDK_CLEAR_APP_REQEUST_CODE , reasonCode);
        intent.putExtra(LanriLorSDKConstants.EXTRA_MESSAGE_TYPE, LanriLorSDKConstants.SDK_CLEAR_APP_DATA);
        intent.putExtra(LanriLorSDKConstants.EXTRA_MESSAGE_IS_LOCAL, true);
        intent.putExtra(LanriLorSDKConstants.SDK_NEED_CLEAR_APPDATA, true);
        context.startService(intent);
        return this;
    }

    /**
     * This method creates the {@link Intent} used to address the app's LanriLorSDKIntentService.
     * The name of the requested task is put in the extras of the intent by the caller and is used
     * by the service to route the request.
     *
     * @return the Intent targeting the app's LanriLorSDKIntentService
     */
    private Intent createIntent() {
        final String packageName = context.getPackageName();
        // Must match the DEFAULT_INTENT_SERVICE_CLASS_NAME suffix; the host app is expected to
        // declare the service under its own package.
        String clazz = packageName + ".LanriLorSDKIntentService";
        Intent intent = new Intent().setClassName(context, clazz);
        return intent;
    }
    public void onGroupIDChangeDetected() {
        Intent intent = createIntent();
        intent.putExtra(LanriLorSDKConstants.EXTRA_MESSAGE_TYPE, LanriLorSDKConstants.SDK_OG_CHANGE);
        context.startService(intent);
    }

    /**
     * When the SDK context is not idle the session manager broadcasts the timeout; otherwise the
     * shared token is marked unauthenticated directly.
     */
    public static void lockSSOSession(Context context) {
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        if (sdkContext.getCurrentState() != SDKContext.State.IDLE) {
            Logger.d("PBE: Channel: Token", "lock sso by internal manager");
            SessionManager.getInstance(context).broadcastAuthTimeOut();
        } else {
            Logger.d("PBE: Channel: Token", "lock sso by token retrieve");
            retrieveTokenAndLock(context);
        }
    }

    private static void retrieveTokenAndLock(Context context) {
        // Returns without doing anything on the main thread because fetching the token below
        // blocks for up to two seconds; also needs a UnifiedPinAppContext.
        if(context == null || !(context instanceof UnifiedPinAppContext) ||(Looper.myLooper() == Looper.getMainLooper())) {
            // the main thread cannot be blocked
            return;
        }
        Bundle localTokenData = null;
        try {
            // On interruption the token stays null and no lock happens.
            localTokenData = ((UnifiedPinAppContext) context).getUnifiedPinManager().getLocalData(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.d("PBE: Channel: Token", "unable to get local token for lock sso");
        }
        UnifiedPinToken localToken  = null;
        if(localTokenData != null)
            localToken = UnifiedPinToken.fromBundle(localTokenData);
        if (localToken != null) {
            if (localToken.authMetaData != null) {
                AuthMetaData authMetaData = localToken.authMetaData;
                if (authMetaData.isUserAuthenticated) {
                    authMetaData.isUserAuthenticated = false;
                    // The version is bumped to the current time so the updated token supersedes
                    // older copies when shared.
                    localToken.version = UnifiedPinToken.utcNowMillis();
                    ((UnifiedPinAppContext) context).getUnifiedPinManager().setToken(localToken);

                    // The context is cast to P2PContext without a check, so it must implement both
                    // interfaces.
                    P2PChannel p2pChannel = ((P2PContext) context).getChannel(DefaultUnifiedPinManager.buildId(context));
                    if (p2pChannel != null) {
                        p2pChannel.pushData();
                    }
                    Logger.d("PBE: Channel: Token", "lock session and pushed");
                }
            }
        }
    }
}
