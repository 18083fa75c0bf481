/*
 * Handles the failure path of the login splash chain: it clears the chain's progressing flag, logs
 * the exception and forwards it to the caller if still reachable. Success arrives through the
 * completion handler instead, so onSuccess does nothing.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.util.Logger;

class LoginSplashCallBack implements SDKContextHelper.AWContextCallBack {
    final SDKLoginSplashChain chain;

    LoginSplashCallBack(SDKLoginSplashChain sdkLoginSplashChain) {
        chain = sdkLoginSplashChain;
    }

    @Override
    public void onSuccess(int successCode, Object data) {
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        chain.isProgressing = false;
        Logger.e("SDKLoginSplashChain", e);
        SDKContextHelper.AWContextCallBack callback = chain.callerWeakRef.get();
        if (callback != null) {
            callback.onFailed(e);
        }
    }
}
