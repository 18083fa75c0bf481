package com.lanrilor.storage;

/**
 * Implemented by the application to hear about failures of the encrypted preferences.
 */
public interface PreferenceErrorListener {

    enum PreferenceErrorCode {
        DECRYPTION_FAIL,
        ENCRYPTION_FAIL,
        UNEXPECTED_NULL_VALUE,
        WRONG_PASSCODE,
        AWSDK_PREF_CHANGELISTENER
    }

    void onPreferenceError(PreferenceErrorCode errorCode, String... message);
}
