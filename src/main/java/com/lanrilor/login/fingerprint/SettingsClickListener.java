/*
 * Status-text listener, attached only when no fingerprint is enrolled, that opens security
 * settings through the dialog's authenticator.
 */
package com.lanrilor.login.fingerprint;

import android.view.View;

class SettingsClickListener implements View.OnClickListener
{
    final FingerPrintDialog dialog;

    SettingsClickListener(FingerPrintDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.authenticator.openSecuritySettings();
    }
}
