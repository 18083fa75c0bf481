/*
 * Screen contract for the EULA page: progress toggles, error text and the accepted callback.
 */
package com.lanrilor.login.ui.views;

public interface ISDKEulaView extends MVPView {
    void showError(String error);

    void onEulaAccepted();

    void showProgress();

    void hideProgress();
}
