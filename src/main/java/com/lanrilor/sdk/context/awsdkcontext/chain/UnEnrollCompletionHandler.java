/*
 * Closes the unenroll chain by calling onSuccess, so success is reported only when the earlier
 * handlers pass control this far.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

/**
 * Last step of the {@link UnEnrollChain}: reports success to the caller.
 */
class UnEnrollCompletionHandler extends SDKBaseHandler {
    final SDKContextHelper.AWContextCallBack callBack;

    UnEnrollCompletionHandler(SDKContextHelper.AWContextCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        // Zero and null are passed as the request code and payload; the data model is not read.
        callBack.onSuccess(0, null);
    }
}
