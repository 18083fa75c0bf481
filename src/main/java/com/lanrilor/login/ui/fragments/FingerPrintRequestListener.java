/*
 * Opens the fingerprint dialog through the fragment's FragmentManager when the password field's
 * fingerprint icon is tapped, replacing any open one.
 */
package com.lanrilor.login.ui.fragments;

import com.lanrilor.simplifiedenrollment.views.AWInputField;

class FingerPrintRequestListener implements AWInputField.FingerprintListener
{
    final SDKUserNamePasswordFragment fragment;

    FingerPrintRequestListener(SDKUserNamePasswordFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onFingerprintClick()
    {
        FingerPrintHelper.showFingerPrintDialog(fragment.getFragmentManager());
    }
}
