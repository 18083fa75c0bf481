package com.lanrilor.sdk.p2p;

import android.content.Context;

/**
 * Channel look-up for the P2P services.
 */
final class P2PUtils {

    private P2PUtils() {
    }

    /**
     * @return the channel the application context registered under the id, or null when the
     * application context is no {@link P2PContext}.
     */
    static P2PChannel getChannel(Context context, String channelId) {
        Context appContext = context.getApplicationContext();
        if (appContext instanceof P2PContext) {
            return ((P2PContext) appContext).getChannel(channelId);
        }
        return null;
    }
}
