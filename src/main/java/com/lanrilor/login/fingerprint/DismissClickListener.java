/*
 * Cancel button listener that closes the dialog without reporting any result to the host activity.
 */
package com.lanrilor.login.fingerprint;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
    final FingerPrintDialog dialog;

    DismissClickListener(FingerPrintDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
