package com.lanrilor.sdk.p2p;

import android.content.ComponentName;
import android.os.Bundle;

/**
 * Notified when a peer app answers on a {@link P2PChannel}.
 */
public interface P2PListener {

    void onDataResponse(ComponentName from, P2PChannel channel, Bundle data);
}
