/*
 * Adds messaging, passcode-type, input-mode, submit and login-success calls to PasscodeView.
 */
package com.lanrilor.login.ui.presenter;

public interface PasscodeActivityView extends PasscodeView {
    void showMessage(String message);
    void getPasscodeType();
    void getInputMode();
    boolean submitPasscode();
    void onLoginSuccess();
}
