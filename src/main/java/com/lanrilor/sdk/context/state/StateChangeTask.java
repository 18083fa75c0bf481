/*
 * A task that SDKStateManager posts to the main thread, one per status listener, to report a state
 * change.
 */
package com.lanrilor.sdk.context.state;

class StateChangeTask implements Runnable {
    final SDKStateManager stateManager;
    final SDKStatusListener listener;
    final SDKState oldState;
    final SDKState newState;

    StateChangeTask(SDKStateManager stateManager, SDKStatusListener listener, SDKState oldState, SDKState newState){
        this.stateManager = stateManager;
        this.listener = listener;
        this.oldState = oldState;
        this.newState = newState;
    }

    @Override
    public void run() {
        // This runs after setState has returned, on the main looper.
        listener.onStateChanged(oldState, newState);
    }
}
