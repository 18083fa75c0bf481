/*
 * Forwards a click as a back press on the token fragment's activity; the fragment must be attached
 * when clicked.
 */
package com.lanrilor.login.ui.fragments;

import android.view.View;

class TokenFragmentBackListener implements View.OnClickListener
{
    final SDKTokenFragment fragment;

    TokenFragmentBackListener(SDKTokenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.getActivity().onBackPressed();
    }
}
