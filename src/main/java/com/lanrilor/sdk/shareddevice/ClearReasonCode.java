package com.lanrilor.sdk.shareddevice;

/**
 * Why the app data is cleared. The ordinal is handed on to the app as the wipe type.
 */
public enum ClearReasonCode {
    APP_STATUS_ENDPOINT,
    COMPROMISE_DETECTED_AW,
    COMPROMISE_DETECTED_GUARD_IT,
    MAX_ATTEMPT_VIOLATION,
    USER_DELETE_ACCOUNT_AND_SERVICE,
    BREAK_MDM_COMMAND
}
