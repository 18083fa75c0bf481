/*
 * Reacts to SDK events for the email app: a ready profile starts email configuration, anchor app
 * status can exit or lock the workspace, an anchor app upgrade restarts the SDK, and a clear-data
 * command wipes data. Intents that arrive while the app is locked are queued as StartServiceAction
 * objects, and all other intents go to the base class. Configuration-change and
 * application-profile callbacks do nothing.
 */
package com.lanrilor.email;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanrilor.email.login.LoginLifecycleHandler;
import com.lanrilor.email.login.LockStateHolder;
import com.lanrilor.email.login.PasscodePolicy2;
import com.lanrilor.email.sdk.SdkManagerWrapper;
import com.lanrilor.email.service.EmailBroadcastProcessorService;
import com.lanrilor.email.utility.EmailUtility;
import com.lanrilor.emailcommon.locked.StartServiceAction;
import com.lanrilor.sdk.LanriLorSDKBaseIntentService;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.LanriLorSDKServiceIntentHelper;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.sdk.profile.AnchorAppStatus;
import com.lanrilor.sdk.profile.ApplicationProfile;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;

public class LanriLorSDKIntentService extends LanriLorSDKBaseIntentService {
    private void handleWorkspaceExit(final int workspaceExitMode, final Context context) {
        // Mode 1 runs WorkspaceExitTask on a new thread, mode 0 locks the app on this thread, and
        // any other mode is ignored.
        switch (workspaceExitMode) {
            case 1:
                new Thread(new WorkspaceExitTask(this)).start();
                break;
            case 0:
                // Three separate lock flags are set here: LockStateHolder is cleared, while the
                // passcode policy and the app-wide locked state are both set to locked.
                LockStateHolder.setLocked(false);
                PasscodePolicy2.setLocked(true);
                Email.getLockedState().setLocked(true);
                // The login screen hears of the inactivity timeout only if the library is ready
                // and a screen is current.
                if (Email.isLibraryReady()) {
                    LoginLifecycleHandler currentLoginScreen = LoginLifecycleHandler.getCurrent();
                    if (null != currentLoginScreen) {
                        currentLoginScreen.onInactivityTimeout();
                    }
                }
                // The SSO session is locked only for a P2PContext that asks to register for SSO.
                if (context instanceof P2PContext) {
                    final P2PContext appContext = (P2PContext) context;
                    if (appContext.shouldRegisterForSSO()) {
                        LanriLorSDKServiceIntentHelper.lockSSOSession(context);
                    }
                }
                break;
            default:
                break;
        }
    }

    //initialize SDK manager
    private void initSdkManager(final Context context) {
        final SdkManagerWrapper sdkManagerWrapper = new SdkManagerWrapper(context);
        try {
            // A failed restart is logged and swallowed, so the upgrade callback still returns
            // normally.
            sdkManagerWrapper.restartSdk();
        } catch (LanriLorSDKException e) {
            Log.e("LanriLor", "Error occurred in initializing SDK manager", e);
        }
    }

    @Override
    protected void handleProfileReady(final Context context, String sdkProfileString, String groupId, boolean isUserLoggedIn) {
        // The profile, group and login arguments are ignored, and only the configuration action is
        // forwarded.
        final Intent intent = new Intent();
        intent.setAction("com.lanrilor.email.EMAIL_CONFIGURATION");
        EmailBroadcastProcessorService.startWithBroadcast(context, intent);
    }

    @Override
    protected void onAnchorAppStatusReceived(Context context, AnchorAppStatus anchorAppStatus) {
        Log.i("LanriLorEmail", "onAnchorAppStatusReceivedDND" + anchorAppStatus.getDNDStatus() + "Exit Mode" +
                anchorAppStatus.getWorkspaceExitMode());
        handleWorkspaceExit(anchorAppStatus.getWorkspaceExitMode(), context);
    }

    @Override
    protected void onApplicationConfigurationChange(Bundle bundle) {

    }

    @Override
    protected void onAnchorAppUpgrade(Context context, boolean upgrade) {
        if (upgrade) {
            initSdkManager(context);
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // While the app is locked, the intent is queued instead of being handled or dropped.
        if (Email.getLockedState().isLocked()) {
            Email.getLockedStateHelper().enqueue(new StartServiceAction(intent));
        }
        else {
            super.onHandleIntent(intent);
        }
    }

    @Override
    protected void onClearAppDataCommandReceived(Context context, ClearReasonCode reasonCode) {
        Log.i("LanriLorEmail", "onClearAppDataCommandReceived reason code " + reasonCode);
        // A null reason code gives 0, otherwise the enum ordinal is used, so reordering
        // ClearReasonCode changes the number wipeData receives.
        int type = 0;
        if (reasonCode != null)
            type = reasonCode.ordinal();
        EmailUtility.wipeData(type);
    }

    @Override
    protected void onApplicationProfileReceived(Context context, String groupUid, ApplicationProfile applicationProfile) {
    }
}
