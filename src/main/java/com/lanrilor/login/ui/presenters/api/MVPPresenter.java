/*
 * Base lifecycle contract: a presenter receives its view, along with start and stop calls.
 */
package com.lanrilor.login.ui.presenters.api;

import com.lanrilor.login.ui.views.MVPView;

public interface MVPPresenter<V extends MVPView> {
    void attachView(V view);

    void onStart();

    void onStop();
}
