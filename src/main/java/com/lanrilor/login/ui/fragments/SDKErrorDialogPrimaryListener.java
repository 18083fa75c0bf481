/*
 * Primary error-dialog button handler. It dismisses the dialog, then calls the dialog's listener's
 * onRetry if a listener is set.
 */
package com.lanrilor.login.ui.fragments;

import android.content.DialogInterface;

class SDKErrorDialogPrimaryListener implements DialogInterface.OnClickListener
{
    final SDKErrorDialog errorDialog;

    SDKErrorDialogPrimaryListener(SDKErrorDialog dialog)
    {
        errorDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // With no listener, the click only dismisses the dialog.
        if (errorDialog.listener != null)
        {
            errorDialog.listener.onRetry();
        }
    }
}
