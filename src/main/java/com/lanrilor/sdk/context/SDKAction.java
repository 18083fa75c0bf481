package com.lanrilor.sdk.context;

/**
 * Actions the {@link com.lanrilor.sdk.context.state.SDKStateManager} publishes to its action listeners.
 */
public enum SDKAction {
    /**
     * The SDK data was cleared; listeners drop what they hold.
     */
    SDK_RESET
}
