/*
 * Presenter contract for setting, verifying, reading and vetting passcodes, plus starting the
 * login type check.
 */
package com.lanrilor.login.ui.presenters.api;

import com.lanrilor.login.ui.views.MVPView;

public interface ISDKPasscodePresenter<V extends MVPView> extends MVPPresenter<V> {
    void setPasscode(String oldPasscode, String newPasscode);

    boolean verifyPasscode(String passcode);

    String getPasscode();

    boolean isPasscodeAllowed(String passcode);

    void checkLoginType();
}
