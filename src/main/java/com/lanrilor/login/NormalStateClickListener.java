/*
 * Handles the dismiss button of the invalid-system-time dialog: it clears the controller's flag so
 * onResume stops showing the error, returns the SDK running state to NORMAL and closes the dialog.
 */
package com.lanrilor.login;

import android.content.DialogInterface;

import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.state.SDKRunningState;

class NormalStateClickListener implements DialogInterface.OnClickListener {

    final LoginController controller;

    NormalStateClickListener(LoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.systemTimeInvalid = false;
        SDKContextManager.getSDKContext().getStateManager().setRunningState(SDKRunningState.NORMAL);
        dialog.dismiss();
    }

}
