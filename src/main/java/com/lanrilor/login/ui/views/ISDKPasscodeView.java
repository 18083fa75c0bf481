/*
 * Screen contract the passcode presenter drives: errors and failures by message id, progress with
 * an error code and a failed-attempt count, results, the EULA screen, the app and numbered login
 * steps.
 */
package com.lanrilor.login.ui.views;

public interface ISDKPasscodeView extends MVPView {
    void navigateToApp();

    void showErrorCode(int errorMessageId);

    void showProgress(int passcodeErrorCode, int failedAttempt);

    void showResult(int passcode, boolean status);

    void startEulaActivity(long eulaId, String eulaText);

    void showError(String error);

    void showFailure(int errorMessageId);

    void navigateToLoginStep(int loginStep);
}
