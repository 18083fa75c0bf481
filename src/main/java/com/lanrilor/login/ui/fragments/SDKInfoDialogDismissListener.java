/*
 * Dismisses the dialog whose button was clicked and takes no other action.
 */
package com.lanrilor.login.ui.fragments;

import android.content.DialogInterface;

class SDKInfoDialogDismissListener implements DialogInterface.OnClickListener
{
    final SDKInfoDialog infoDialog;

    SDKInfoDialogDismissListener(SDKInfoDialog dialog)
    {
        infoDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
