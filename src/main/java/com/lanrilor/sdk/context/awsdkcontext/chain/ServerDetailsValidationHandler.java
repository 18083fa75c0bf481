/*
 * Reports success of server-details validation to the caller the chain holds weakly, passing the
 * model's local server details as the result, and stops there without forwarding.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

class ServerDetailsValidationHandler extends SDKBaseHandler {
    final SDKValidateServerDetailsChain chain;

    ServerDetailsValidationHandler(SDKValidateServerDetailsChain chain) {
        super();
        this.chain = chain;
    }

    @Override
    public void handle(SDKDataModel datamodel) {
        SDKContextHelper.AWContextCallBack awContextCallBack = chain.callerWeakRef.get();
        if (awContextCallBack != null) {
            // The payload is whatever getLocalSrvDetails returns, and it is passed through even if
            // null.
            awContextCallBack.onSuccess(1, datamodel.getLocalSrvDetails());
        }
    }
}
