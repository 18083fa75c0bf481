/*
 * Screen contract for credential login: loading toggles, errors by code or text, the EULA screen
 * and the authenticated callback.
 */
package com.lanrilor.login.ui.views;

public interface ISDKAuthenticationView extends MVPView {
    void onAuthenticated();

    void showErrorCode(int errorCode);

    void startEulaActivity(long eulaId, String eulaText);

    void hideLoading();

    void showError(String error);

    void showLoading();
}
