/*
 * Runnable that hands one channel's data response, with its sender component and bundle, to a list
 * of listeners. It calls them in list order on whichever thread runs it.
 */
package com.lanrilor.sdk.p2p;

import android.content.ComponentName;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Used to notify listeners of a data response from a given p2p channel
 */
/*package*/class DataResponseNotifier implements Runnable {

    final AbstractP2PChannel channel;
    final ArrayList listeners;
    final ComponentName componentName;
    final Bundle data;

    DataResponseNotifier(AbstractP2PChannel channel, ArrayList listeners, ComponentName componentName, Bundle data) {
        this.channel = channel;
        this.listeners = listeners;
        this.componentName = componentName;
        this.data = data;
    }

    @Override
    public void run() {
        // The raw list is cast unchecked. A non-P2PListener element throws ClassCastException
        // partway through the loop.
        for (P2PListener listener : (ArrayList<P2PListener>) listeners) {
            listener.onDataResponse(componentName, channel, data);
        }
    }
}
