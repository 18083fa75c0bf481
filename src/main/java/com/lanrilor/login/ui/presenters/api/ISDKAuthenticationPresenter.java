/*
 * Contract for the credential-login presenter: it runs authentication with a credential and type,
 * can cancel it, reports whether it is running, and exposes the server and authentication URLs.
 */
package com.lanrilor.login.ui.presenters.api;

import com.lanrilor.login.UserCredential;
import com.lanrilor.login.ui.views.ISDKAuthenticationView;

public interface ISDKAuthenticationPresenter extends MVPPresenter<ISDKAuthenticationView> {
    String getServerUrl();

    void authenticate(UserCredential userCredential, int authenticationType);

    void setRememberCredentials(boolean remember);

    boolean isAuthenticating();

    String getAuthenticationUrl();

    void cancelAuthentication();
}
