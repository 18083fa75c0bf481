/*
 * Host-activity contract that adds handling of integer error codes to ContextStateProvider.
 */
package com.lanrilor.login.ui.fragments;

import com.lanrilor.login.ui.activity.ContextStateProvider;

public interface LoginFragmentListener extends ContextStateProvider
{
    void handleErrorCode(int errorCode);
}
