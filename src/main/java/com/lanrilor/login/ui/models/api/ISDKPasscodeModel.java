/*
 * Passcode contract: set with a hash version, read, verify, reset and policy-check a passcode,
 * plus a nested callback for success, error codes, progress, results and verification counts.
 */
package com.lanrilor.login.ui.models.api;

public interface ISDKPasscodeModel {
    void setPasscode(String passcode, String hashVersion);

    String getPasscode();
    boolean verifyPasscode(String passcode);
    void resetPasscode();
    boolean isPasscodeAllowed(String passcode);

    interface SDKPasscodeModelCallback {
        void onSuccess();
        void onError(int errorCode);
        void onProgress(int max, int progress);
        void onResult(int errorCode, boolean result);
        void onFailure(int verificationCount);
    }
}
