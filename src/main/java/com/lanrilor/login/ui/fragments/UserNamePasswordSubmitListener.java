/*
 * On click, disables the form with onContextReady, then onAuthSucceeded reads the fields and
 * submits the credentials.
 */
package com.lanrilor.login.ui.fragments;

import android.view.View;

class UserNamePasswordSubmitListener implements View.OnClickListener
{
    final SDKUserNamePasswordFragment fragment;

    UserNamePasswordSubmitListener(SDKUserNamePasswordFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.onContextReady();
        fragment.onAuthSucceeded();
    }
}
