/*
 * Reports a click to the host activity as handleErrorCode(3). The cast throws unless the activity
 * implements LoginFragmentListener.
 */
package com.lanrilor.login.ui.fragments;

import android.view.View;

class SwitchAuthModeListener implements View.OnClickListener
{
    final SDKUserNamePasswordFragment fragment;

    SwitchAuthModeListener(SDKUserNamePasswordFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        ((LoginFragmentListener) fragment.getActivity()).handleErrorCode(3);
    }
}
