/*
 * Contract the passcode fragments call on their host; they treat 10 from validatePasscode and
 * matchPasscodes as success and map other codes through getErrorMessage.
 */
package com.lanrilor.login.ui.presenter;

import com.lanrilor.simplifiedenrollment.views.AWInputField;

public interface PasscodePresenter extends ViewLifecycle {
    int checkPasscodeFormat(String passcode);

    int matchPasscodes(String passcode, String confirm);

    void setInputField(AWInputField inputField);

    int validatePasscode(String passcode);

    String getErrorMessage(int code);

    int getPasscodeType();

    int getInputMode();

    void submitPasscode();
}
