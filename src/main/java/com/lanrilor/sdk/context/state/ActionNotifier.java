/*
 * A task that SDKStateManager posts to the main thread to hand one published action to each action
 * listener.
 */
package com.lanrilor.sdk.context.state;

import com.lanrilor.sdk.context.SDKAction;

import java.util.ArrayList;
import java.util.List;

class ActionNotifier implements Runnable {

    final SDKStateManager stateManager;
    final SDKAction action;
    final List<SDKActionListener> listenersSnapshot;

    ActionNotifier(SDKStateManager stateManager, SDKAction action){
        this.stateManager = stateManager;
        this.action = action;
        // Copying here fixes the recipients at publish time, so later registrations or removals
        // don't change this delivery.
        this.listenersSnapshot = new ArrayList<>(this.stateManager.actionListeners);
    }

    @Override
    public void run() {
        for (final SDKActionListener listener : listenersSnapshot) {
            listener.onAction(action);
        }
    }
}
