/*
 * Fingerprint listener for the passcode input field. A fingerprint click opens the fingerprint
 * dialog through the passcode activity's fragment manager.
 */
package com.lanrilor.login.ui.activity;

import com.lanrilor.login.ui.fragments.FingerPrintHelper;
import com.lanrilor.simplifiedenrollment.views.AWInputField;

class PasscodeFragmentCallback implements AWInputField.FingerprintListener{

    final SDKPasscodeActivity activity;

    PasscodeFragmentCallback(SDKPasscodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFingerprintClick() {
        FingerPrintHelper.showFingerPrintDialog(activity.getFragmentManager());
    }
}
