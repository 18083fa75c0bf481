/*
 * Marker presenter contract that extends the raw MVPPresenter type and adds no methods.
 */
package com.lanrilor.login.ui.presenters.api;

public interface ISDKPasscodeActivityPresenter extends MVPPresenter {
}
