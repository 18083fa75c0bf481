/*
 * On click, locks the token form with onContextReady before onAuthSucceeded reads and submits the
 * token.
 */
package com.lanrilor.login.ui.fragments;

import android.view.View;

class TokenFragmentSubmitListener implements View.OnClickListener
{
    final SDKTokenFragment fragment;

    TokenFragmentSubmitListener(SDKTokenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.onContextReady();
        fragment.onAuthSucceeded();
    }
}
