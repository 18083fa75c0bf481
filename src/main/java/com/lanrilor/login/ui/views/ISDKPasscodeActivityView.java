/*
 * Screen contract for the passcode host screen, which shows a message flagged as ending or not.
 */
package com.lanrilor.login.ui.views;

public interface ISDKPasscodeActivityView extends MVPView {
    void showMessage(String message, boolean ending);
}
