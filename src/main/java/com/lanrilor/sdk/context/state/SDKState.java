package com.lanrilor.sdk.context.state;

/**
 * Lock state of the SDK.
 */
public enum SDKState {
    LOCKED,
    UNLOCKED
}
