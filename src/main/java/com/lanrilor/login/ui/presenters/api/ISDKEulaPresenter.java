/*
 * Presenter contract that adds recording the user's accept or decline of a given EULA version.
 */
package com.lanrilor.login.ui.presenters.api;

import com.lanrilor.login.ui.views.MVPView;

public interface ISDKEulaPresenter<V extends MVPView> extends MVPPresenter<V> {
    void acceptEula(boolean accepted, long eulaVersion);
}
