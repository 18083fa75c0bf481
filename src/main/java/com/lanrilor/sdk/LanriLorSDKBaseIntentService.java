/*
 * Runs on the IntentService worker thread, one queued intent at a time. The message type picks a
 * case, and most cases read their data through SDKManager.init(context) and then call one of the
 * abstract hooks that a subclass supplies. SDK_OG_CHANGE has no hook and fetches the settings
 * again through the SDK context. Unknown types fall through to the default and do nothing. A
 * LanriLorSDKException from any case is logged rather than thrown, so one failed message does not
 * stop the later ones.
 */
package com.lanrilor.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.state.SDKState;
import com.lanrilor.sdk.profile.AnchorAppStatus;
import com.lanrilor.sdk.profile.ApplicationProfile;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.lanrilor.util.Logger;

/**
 * Base of the app's LanriLorSDKIntentService (registered as packageName + ".LanriLorSDKIntentService").
 * It routes each request by its {@link LanriLorSDKConstants#EXTRA_MESSAGE_TYPE} to the callback the
 * app overrides; what the callback needs from the anchor app is read through {@link SDKManager}.
 */
public abstract class LanriLorSDKBaseIntentService extends IntentService {

    private static final String TAG = "LanriLorSDKBaseIntentService";

    /**
     * The name passed to super names the IntentService worker thread.
     */
    public LanriLorSDKBaseIntentService() {
        super("LanriLorSDKIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or one without a message type, is dropped without logging.
        if (intent == null) {
            return;
        }
        final String messageType = intent.getStringExtra(LanriLorSDKConstants.EXTRA_MESSAGE_TYPE);
        if (messageType == null) {
            return;
        }
        // Every hook gets the application context rather than the service, because the service
        // stops once its queue is empty.
        final Context context = getApplicationContext();
        Logger.d(TAG, "message type: " + messageType);
        try {
            switch (messageType) {
                case LanriLorSDKConstants.SDK_CLEAR_APP_DATA:
                    // Data is cleared only when this extra is explicitly true, and a missing extra
                    // counts as false. The reason code is cast from the serializable extra, so it
                    // may be null when that extra is absent.
                    if (intent.getBooleanExtra(LanriLorSDKConstants.SDK_NEED_CLEAR_APPDATA, false)) {
                        onClearAppDataCommandReceived(context,
                                (ClearReasonCode) intent.getSerializableExtra(LanriLorSDKConstants.SDK_CLEAR_APP_REQEUST_CODE));
                    }
                    break;
                case LanriLorSDKConstants.SDK_ANCHOR_APP_UPGRADED:
                    // Here a missing upgrade flag is read as false.
                    onAnchorAppUpgrade(context, intent.getBooleanExtra(LanriLorSDKConstants.SDK_IS_ANCHORAPP_UPGRADE, false));
                    break;
                case LanriLorSDKConstants.SDK_OG_CHANGE:
                    // The settings were cleared for the new group; they are fetched again.
                    if (SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE) {
                        SDKContextManager.getSDKContext().fetchSDKSettings(null);
                    }
                    break;
                // Both profile broadcasts share one path through the same hook.
                case LanriLorSDKConstants.SDK_PROFILE_BROADCAST:
                case LanriLorSDKConstants.SDK_PROFILE_UPDATE_BROADCAST:
                    final SDKManager sdkManager = SDKManager.init(context);
                    // The user counts as logged in only when the state manager reports UNLOCKED;
                    // every other state passes false.
                    final boolean isUserLoggedIn = SDKContextManager.getSDKContext().getStateManager().getState() == SDKState.UNLOCKED;
                    handleProfileReady(context, sdkManager.getSDKProfileJSONString(), sdkManager.getGroupId(), isUserLoggedIn);
                    break;
                case LanriLorSDKConstants.SDK_ANCHOR_APP_STATUS:
                    onAnchorAppStatusReceived(context, SDKManager.init(context).getAnchorAppStatus());
                    break;
                case LanriLorSDKConstants.SDK_APPLICATION_CONFIGURATION_CHANGED:
                    onApplicationConfigurationChange(SDKManager.init(context).getApplicationConfiguration());
                    break;
                case LanriLorSDKConstants.SDK_APPLICATION_PROFILE:
                    final SDKManager manager = SDKManager.init(context);
                    onApplicationProfileReceived(context, manager.getGroupId(), manager.getApplicationProfile());
                    break;
                default:
                    break;
            }
        } catch (LanriLorSDKException e) {
            // After a failure the hook for this message is either not called or stops partway
            // through.
            Logger.e(TAG, "unable to handle message " + messageType, e);
        }
    }

    /**
     * Every hook is called on the worker thread, so a subclass may block here but must post any UI
     * work to the main thread itself.
     */
    protected abstract void handleProfileReady(Context context, String sdkProfileString, String groupId, boolean isUserLoggedIn);

    protected abstract void onAnchorAppStatusReceived(Context context, AnchorAppStatus anchorAppStatus);

    protected abstract void onApplicationConfigurationChange(Bundle bundle);

    protected abstract void onAnchorAppUpgrade(Context context, boolean upgrade);

    protected abstract void onClearAppDataCommandReceived(Context context, ClearReasonCode reasonCode);

    protected abstract void onApplicationProfileReceived(Context context, String groupUid, ApplicationProfile applicationProfile);
}
