/*
 * Contract for the presenter behind initial setup: verifying a host, saving host and group id,
 * retrying, and checking the login type.
 */
package com.lanrilor.login.ui.presenters.api;

import com.lanrilor.login.ui.views.ISDKAuthInitializationView;

public interface ISDKAuthInitializationPresenter extends MVPPresenter<ISDKAuthInitializationView> {
    void initialize();

    void verifyHost(String host);

    void saveHostAndGroup(String host, String groupId);

    void retry();

    void checkLoginType();
}
