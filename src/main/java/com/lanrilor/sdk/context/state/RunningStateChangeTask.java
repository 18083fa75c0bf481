/*
 * A task that SDKStateManager posts to the main thread, one per status listener, to report a
 * running-state change.
 */
package com.lanrilor.sdk.context.state;

class RunningStateChangeTask implements Runnable {
    final SDKStateManager stateManager;
    final SDKStatusListener listener;
    final SDKRunningState oldRunningState;
    final SDKRunningState newRunningState;

    RunningStateChangeTask(SDKStateManager stateManager, SDKStatusListener listener, SDKRunningState oldState, SDKRunningState newState){
        this.stateManager = stateManager;
        this.listener = listener;
        this.oldRunningState = oldState;
        this.newRunningState = newState;
    }

    @Override
    public void run() {
        // This runs later on the main looper, after setRunningState has returned and released the
        // manager's lock.
        listener.onRunningStateChanged(oldRunningState, newRunningState);
    }
}
