/*
 * Relays failures from the credential validation chain to the caller the chain holds weakly, and
 * ignores success, which CredentialValidationHandler reports on its own.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;

class ValidateCredentialCallback implements SDKContextHelper.AWContextCallBack {
    final SDKValidateCredentialChain chain;

    ValidateCredentialCallback(SDKValidateCredentialChain chain) {
        this.chain = chain;
    }

    @Override
    public void onSuccess(int context, Object data) {
        //NO:OP
    }

    @Override
    public void onFailed(LanriLorSDKException exception) {
        // If the caller has been collected, the failure is lost rather than raised.
        SDKContextHelper.AWContextCallBack awContextCallBack = chain.callerWeakRef.get();
        if (awContextCallBack != null) {
            awContextCallBack.onFailed(exception);
        }
    }
}
