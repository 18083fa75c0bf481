/*
 * Screen contract for initial setup: it shows errors and messages as text or string resources,
 * toggles progress, opens the EULA screen, and navigates to the app, authentication or passcode.
 */
package com.lanrilor.login.ui.views;

import android.support.annotation.StringRes;

public interface ISDKAuthInitializationView extends MVPView {
    void showErrorRes(@StringRes int errorResId);

    void startEulaActivity(long eulaId, String eulaText);

    void showError(String error);

    void showDialog(String title, String message);

    void showMessageRes(@StringRes int messageResId);

    void navigateToApp();

    void navigateToAuthentication();

    void navigateToPasscode();

    void hideProgress();

    void showProgress();
}
