/*
 * Adds error display and input clearing to the start callback.
 */
package com.lanrilor.login.ui.presenter;

public interface PasscodeView extends ViewLifecycle {
    void showError(String error);
    void clearInput();
}
