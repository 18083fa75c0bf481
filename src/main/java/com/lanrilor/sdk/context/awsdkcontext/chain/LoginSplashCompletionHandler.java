/*
 * Acts as the final link of the login splash chain, run after its last list handler.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

class LoginSplashCompletionHandler extends SDKBaseHandler {
    final SDKLoginSplashChain chain;

    LoginSplashCompletionHandler(SDKLoginSplashChain sdkLoginSplashChain) {
        chain = sdkLoginSplashChain;
    }

    @Override
    public void handle(SDKDataModel context) {
        SDKContextHelper.AWContextCallBack local = chain.callerWeakRef.get();
        if (local != null) {
            local.onSuccess(1, null);
        }
        // The flag is cleared only after onSuccess returns, so a caller that checks
        // isProgressing() inside onSuccess still sees true.
        chain.isProgressing = false;
    }
}
