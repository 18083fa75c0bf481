/*
 * Single start callback shared by the passcode presenter and view contracts.
 */
package com.lanrilor.login.ui.presenter;

public interface ViewLifecycle {
    void onStart();
}
