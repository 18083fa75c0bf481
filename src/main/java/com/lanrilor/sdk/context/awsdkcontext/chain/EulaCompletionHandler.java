/*
 * Acts as the last link of the accept-EULA chain. When reached, it reports success code 1 with
 * null data to the caller, if the weak reference still holds one, and calls no further handler.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

class EulaCompletionHandler extends SDKBaseHandler {
    final SDKAcceptEulaChain chain;

    EulaCompletionHandler(SDKAcceptEulaChain sdkAcceptEulaChain) {
        chain = sdkAcceptEulaChain;
    }

    @Override
    public void handle(SDKDataModel context) {
        SDKContextHelper.AWContextCallBack localCallBack = chain.callerWeakRef.get();
        if (localCallBack != null) {
            localCallBack.onSuccess(1, null);
        }
    }
}
