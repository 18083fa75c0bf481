package com.lanrilor.sdk.context.state;

/**
 * What the SDK is doing while it runs.
 */
public enum SDKRunningState {
    NORMAL,
    USER_LOGIN,
    REFRESH_HMAC,
    INVALID_SYSTEM_TIME
}
