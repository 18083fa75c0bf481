/*
 * Runnable that builds the SDK service intent helper from the owning handler's context and asks it
 * to clear app data, giving the reason code for a user deleting the account and service.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKServiceIntentHelper;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;

/**
 * INTERNAL APIs
 * Support class for the ClearAppDataHandler
 */
class ClearAppDataRunnable implements Runnable {

    final ClearAppDataHandler handler;

    ClearAppDataRunnable(ClearAppDataHandler handler){
        this.handler = handler;
    }

    @Override
    public void run() {
        new LanriLorSDKServiceIntentHelper(handler.context).clearAppData(ClearReasonCode.USER_DELETE_ACCOUNT_AND_SERVICE);
    }
}
