/*
 * Reports success of credential validation to the caller the chain holds weakly, with context 1
 * and no data, and does not pass the model to any next handler.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

class CredentialValidationHandler extends SDKBaseHandler {
    final SDKValidateCredentialChain chain;

    CredentialValidationHandler(SDKValidateCredentialChain chain) {
        super();
        this.chain = chain;
    }

    @Override
    public void handle(SDKDataModel datamodel) {
        // The weak reference may already be cleared, and the success is then silently dropped.
        SDKContextHelper.AWContextCallBack awContextCallBack = chain.callerWeakRef.get();
        if (awContextCallBack != null) {
            awContextCallBack.onSuccess(1, null);
        }
    }
}
