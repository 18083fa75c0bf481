/*
 * Error-dialog button handler. It dismisses the dialog, then finishes the host activity only when
 * the SDKErrorDialog's isCancelable flag is true.
 */
package com.lanrilor.login.ui.fragments;

import android.content.DialogInterface;

class SDKErrorDialogDismissListener implements DialogInterface.OnClickListener
{
    final SDKErrorDialog errorDialog;

    SDKErrorDialogDismissListener(SDKErrorDialog dialog)
    {
        errorDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        if (errorDialog.isCancelable)
        {
            // getActivity must still return the attached activity here.
            errorDialog.getActivity().finish();
        }
    }
}
