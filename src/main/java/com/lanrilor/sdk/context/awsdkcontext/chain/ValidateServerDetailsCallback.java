/*
 * Relays failures from the server-details validation chain to the caller the chain holds weakly,
 * and ignores success, which ServerDetailsValidationHandler reports with the server details.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;

class ValidateServerDetailsCallback implements SDKContextHelper.AWContextCallBack {
    final SDKValidateServerDetailsChain chain;

    ValidateServerDetailsCallback(SDKValidateServerDetailsChain chain) {
        this.chain = chain;
    }

    @Override
    public void onSuccess(int context, Object data) {
        //NO:OP
    }

    @Override
    public void onFailed(LanriLorSDKException exception) {
        // A cleared weak reference means nobody hears the failure.
        SDKContextHelper.AWContextCallBack awContextCallBack = chain.callerWeakRef.get();
        if (awContextCallBack != null) {
            awContextCallBack.onFailed(exception);
        }
    }
}
