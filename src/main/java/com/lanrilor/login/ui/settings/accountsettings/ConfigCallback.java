/*
 * Turns the result of the SDK reconfiguration started by AccountController.configureSdk into a
 * message on the settings view. Both outcomes are reported through showError, which also stops the
 * buttons' loading state.
 */
package com.lanrilor.login.ui.settings.accountsettings;

import com.lanrilor.core.CoreResources.StringIds;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;

class ConfigCallback implements SDKContextHelper.AWContextCallBack
{
    final AccountController controller;

    ConfigCallback(AccountController controller) {
        this.controller = controller;
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        controller.view.showError(StringIds.sync_failed);
    }

    @Override
    public void onSuccess(int i, Object o) {
        controller.view.showError(StringIds.sync_successful);
    }
}
