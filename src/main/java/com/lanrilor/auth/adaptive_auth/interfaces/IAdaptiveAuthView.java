/*
 * Abstracts the screen an adaptive authentication flow drives: it supplies a Context and shows
 * errors, messages, progress, PIN entry and token prompts.
 */
package com.lanrilor.auth.adaptive_auth.interfaces;

import android.content.Context;

public interface IAdaptiveAuthView
{
    Context getContext();

    void showError(String errorMessage);

    void showMessage(String message);

    void showProgress();

    void hideProgress();

    void setInputEnabled(boolean flag);

    void showPinScreen();

    void setPinVisible(boolean flag);

    void showTokenMessage(String message);
}
