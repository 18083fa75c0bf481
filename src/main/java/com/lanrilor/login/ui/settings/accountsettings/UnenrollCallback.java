package com.lanrilor.login.ui.settings.accountsettings;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.util.Logger;

/**
 * Receives the result of the unenroll chain started by AccountController.unenrollAccount and only
 * logs success or failure, without calling back into the view.
 */
class UnenrollCallback implements SDKContextHelper.AWContextCallBack
{
    final AccountController controller;

    UnenrollCallback(AccountController controller) {
        this.controller = controller;
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        Logger.i("SDK CLEAR APP:", "failed in account delete");
    }

    @Override
    public void onSuccess(int i, Object o) {
        Logger.i("SDK CLEAR APP:", "successfully account deleted");
    }
}
