/*
 * SDK-side P2P context that decides which channels are registered and rebuilds them when certain
 * preferences change. The constructor listens to the "p2pfile" preferences and registers channels
 * at once. Later changes to the SSO status, host or group id clear the inherited delegates and
 * call registerChannels again. registerChannels reads the SSO flag through shouldRegisterForSSO
 * and the app's meta-data to pick channels. initService tries to wake an idle SDK when a message
 * arrives, either by fetching a token or by running SDK initialization.
 */
package com.lanrilor.sdk.p2p;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.keymanagement.unifiedpin.DefaultUnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.UnifiedPinChangePasscodeChannel;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.sdk.AppInfoReader;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.util.Logger;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * P2P context object used internally within SDK
 */
public class SDKP2PContext extends DefaultP2PContext implements SharedPreferences.OnSharedPreferenceChangeListener {

    private Context context;

    public SDKP2PContext(Context context) {
        this.context = context;
        // This object is the change listener. Writes to the "current_sso_status", "host" and
        // "groupId" keys of this file drive onSharedPreferenceChanged.
        context.getSharedPreferences("p2pfile", Context.MODE_MULTI_PROCESS).registerOnSharedPreferenceChangeListener(this);
        registerChannels();
    }

    /**
     * Static helpers for contexts that are both UnifiedPinAppContext and P2PContext; for any other
     * context they do nothing.
     */
    public static void registerUnifiedPinChannels(Context context) {

        if (context instanceof UnifiedPinAppContext && context instanceof P2PContext) {
            final P2PContext p2PContext = (P2PContext) context;
            // The check above is on the context itself, but the cast is on its application
            // context, which must also implement UnifiedPinAppContext.
            final UnifiedPinAppContext sdkAppContext = (UnifiedPinAppContext) context.getApplicationContext();
            p2PContext.registerChannel(DefaultUnifiedPinManager.buildId(context), sdkAppContext.getUnifiedPinManager());
            p2PContext.registerChannel(UnifiedPinChangePasscodeChannel.buildChannelId(context), sdkAppContext.getUnifiedPinChangePinManager());
        }
    }

    public static void unRegisterUnifiedPinChannels(Context context) {
        if (context instanceof UnifiedPinAppContext && context instanceof P2PContext) {
            final P2PContext p2PContext = (P2PContext) context;
            p2PContext.unRegisterChannel(DefaultUnifiedPinManager.buildId(context));
            p2PContext.unRegisterChannel(UnifiedPinChangePasscodeChannel.buildChannelId(context));
        }
    }

    @Override
    public void initService(String packageName) {
        // Initialize the SDK context if a p2p message arrives while the SDK is still idle

        final SDKContext sdkContext = SDKContextManager.getSDKContext();
        // Only acts when the SDK is IDLE and a package name is given; otherwise nothing happens.
        if (sdkContext.getCurrentState() == SDKContext.State.IDLE && !TextUtils.isEmpty(packageName)) {
            try {
                // future.get() blocks, so the token path is taken only off the main looper. On the
                // main thread it falls through to plain initialization.
                if (context instanceof UnifiedPinAppContext && Looper.getMainLooper() != Looper.myLooper()) {
                    final UnifiedPinAppContext sdkAppContext = (UnifiedPinAppContext) context.getApplicationContext();
                    if (sdkAppContext.getTokenKeyManager().isLocked() && sdkAppContext.getTokenStorage().hasStoredToken()) {
                        final int fetchTokenOperation = 1;
                        // When the token key manager is locked and a token is stored, a token
                        // fetch replaces initialization. The method returns after waiting for it,
                        // so SDKContextHelper.initialize is not reached.
                        final Future<Boolean> future = sdkAppContext.getUnifiedPinManager().fetchTokenAsync(false, 2, TimeUnit.SECONDS, fetchTokenOperation);
                        future.get();
                        return;
                    }
                }
                if (context instanceof SDKContextHelper.InitSettings) {
                    new SDKContextHelper().initialize((SDKContextHelper.InitSettings) context);
                }
            } catch (Exception e) {
                // Any failure, including from the blocking wait or initialization, is logged as a
                // warning and swallowed.
                Logger.w("unable to init in backGround");
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        boolean needsToUpdateChannels = false;
        switch (key) {
            case "current_sso_status":
                needsToUpdateChannels = true;
                break;
            case "host":
            case "groupId":
                // change detected on these keys
                needsToUpdateChannels = !TextUtils.isEmpty(sharedPreferences.getString(key, ""));
                break;
        }
        // Reload all the available SDK channels and pull data again if atleast one of
        // the above keys gets changed
        if (needsToUpdateChannels && context != null && context instanceof P2PContext) {
            // Clearing first makes the rebuilt set reflect the current preferences. Channels whose
            // conditions no longer hold are dropped instead of lingering.
            delegates.clear();
            registerChannels();
        }
    }

    public void registerChannels() {
        if (context instanceof UnifiedPinAppContext && shouldRegisterForSSO()) {
            final UnifiedPinAppContext sdkAppContext = (UnifiedPinAppContext) context.getApplicationContext();
            // Register the unified pin channels.
            registerChannel(DefaultUnifiedPinManager.buildId(context), sdkAppContext.getUnifiedPinManager());
            registerChannel(UnifiedPinChangePasscodeChannel.buildChannelId(context), sdkAppContext.getUnifiedPinChangePinManager());
        }
        Bundle bundle = AppInfoReader.getAppMetaData(context);
        // The cross-app channels require the "commonIdentity" meta-data flag. Each is registered
        // only when its identifier is non-empty. For example, an empty stored host gives
        // ValidateCredentialP2PChannel an empty id, so it is skipped. That channel also requires
        // the SSO flag.
        if (bundle.getBoolean("commonIdentity", false)) {
            if (!TextUtils.isEmpty(ServerDetailsP2PChannel.getChannelIdentifier())) {
                registerChannel(ServerDetailsP2PChannel.getChannelIdentifier(), new ServerDetailsP2PChannel(context));
            }
            if (!TextUtils.isEmpty(HmacP2PChannel.getChannelIdentifier(context))) {
                registerChannel(HmacP2PChannel.getChannelIdentifier(context), new HmacP2PChannel(context));
            }
            if (!TextUtils.isEmpty(ValidateCredentialP2PChannel.getChannelIdentifier(context)) && shouldRegisterForSSO()) {
                registerChannel(ValidateCredentialP2PChannel.getChannelIdentifier(context), new ValidateCredentialP2PChannel(context));
            }
            if (!TextUtils.isEmpty(EnterpriseWipeChannel.getChannelIdentifier(context))) {
                registerChannel(EnterpriseWipeChannel.getChannelIdentifier(context), new EnterpriseWipeChannel(context));
            }
        }
    }

    /**
     * For given SDK managed application, check whether it's registration status have
     * integrated auth
     *
     * @return true If current state of SDK managed application have integrated auth.
     */
    @Override
    public boolean shouldRegisterForSSO() {
        final SDKContext sdkContext = SDKContextManager.getSDKContext();
        // Side effect: the shared SDKContext gets this context before the secure preference is
        // read. The flag defaults to false when absent.
        sdkContext.setContext(context);
        return sdkContext.getSDKSecurePreferences().getBoolean("current_sso_status", false);
    }
}
