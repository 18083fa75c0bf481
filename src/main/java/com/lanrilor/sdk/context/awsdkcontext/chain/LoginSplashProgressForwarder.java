/*
 * Relays each handler's step progress unchanged to the login splash chain's caller, and drops it
 * once that weak reference has been cleared.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

class LoginSplashProgressForwarder implements SDKBaseHandler.HandlerProgressCallback {
    final SDKLoginSplashChain chain;

    LoginSplashProgressForwarder(SDKLoginSplashChain sdkLoginSplashChain) {
        chain = sdkLoginSplashChain;
    }

    @Override
    public void onHandlerProgress(int currentStep, int totalStep,
                                  String processName) {
        SDKBaseHandler.HandlerProgressCallback localCallBack = chain.callerProgressWRef.get();
        if (localCallBack != null) {
            localCallBack.onHandlerProgress(currentStep, totalStep, processName);
        }
    }
}
