package com.lanrilor.sdk;

/**
 * Result of the SSO session checks that SDKManager asks the anchor app for.
 */
public enum SsoSessionReturnCode {
    SUCCESS,
    FAIL,
    SSO_MODE_DISABLED,
    AUTH_IN_PROGRESS,
    BROKER_APP_NOT_AVAILABLE,
    BROKER_APP_NOT_ENROLLED
}
