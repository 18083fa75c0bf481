/*
 * Two no-argument callbacks; SDKErrorDialog holds one through setListener.
 */
package com.lanrilor.login.ui.presenter;

public interface RetryListener {
    void onRetry();
    void onCancelled();
}
