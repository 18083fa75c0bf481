package com.lanrilor.sdk.context.state;

/**
 * Listener to track SDK state and running state from {@link SDKStateManager}. This listener is registered with {@link SDKStateManager}
 */
public interface SDKStatusListener {

    /**
     * Method with gives the old and new states of the SDK when the later is changed
     * @param oldState
     * @param newState
     */
    void onStateChanged(SDKState oldState, SDKState newState);

    /**
     * Method with gives the old and new running states of the SDK when the later is changed
     * @param oldState
     * @param newState
     */
    void onRunningStateChanged(SDKRunningState oldState, SDKRunningState newState);
}
