/*
 * Supplies the P2P timing settings for each channel filter: a minimum of one response and a wait
 * time in milliseconds. The wait time depends on the channel registered for that filter, the
 * Android version and whether a token is stored.
 */
package com.lanrilor.sdk.p2p;

import android.content.Context;
import android.os.Build;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;

import java.util.concurrent.TimeUnit;

/*package*/class ChannelTimerConfig implements P2PTimerConfig {
    private final Context appContext;

    ChannelTimerConfig(Context context) {
        // The application context is kept because getTime casts it to P2PContext; any other type
        // throws ClassCastException there.
        appContext = context.getApplicationContext();
    }

    @Override
    public int getMinResponse(String filter) {
        return 1;
    }

    @Override
    public int getTime(String filter) {
        final P2PChannel channel = ((P2PContext) appContext).getChannel(filter);
        final int timeout;
        // check whether we have channel for the id or not
        if (channel != null) {
            // On N and above, the unified pin timeout is used (7000 if a token is stored, else
            // 3000). Below N, the channel's requireSdkToInitialize flag picks 3000 or 1000.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                timeout = getUnifiedPinTimeout();
            } else {
                timeout = channel.requireSdkToInitialize() ? 3000 : 1000;
            }
            // If it is server details channel, then we need a lesser timeout
            if (channel.getId().equals(ServerDetailsP2PChannel.getChannelIdentifier())) {
                // The server details channel overrides the computed value and always gets 1500.
                return 1500;
            }
        } else {
            // With no channel registered for the filter, the same version split applies, but below
            // N the value is a flat 1000.
            timeout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getUnifiedPinTimeout() : 1000;
        }
        return timeout;
    }

    private int getUnifiedPinTimeout() {
        if (appContext instanceof UnifiedPinAppContext) {
            final UnifiedPinAppContext sdkAppContext = (UnifiedPinAppContext) appContext;
            return sdkAppContext.getTokenStorage().hasStoredToken() ? 7000: 3000;
        } else {
            return 3000;
        }
    }

    @Override
    public TimeUnit getTimeUnit(String filter) {
        return TimeUnit.MILLISECONDS;
    }
}
