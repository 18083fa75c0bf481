/*
 * Handles the result of the escrow-key task. On success it stages the returned key under
 * "init_escrow_key" in the handler's data model, commits it, and then checks whether credentials
 * need rotating. On error it drops the cause and sends SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE to the
 * handler's callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.executor.ResultCallback;

class InitEscrowKeyCallback implements ResultCallback<String> {
    final InitWithEscrowKeyhandler handler;

    InitEscrowKeyCallback(InitWithEscrowKeyhandler initWithEscrowKeyhandler) {
        this.handler = initWithEscrowKeyhandler;
    }

    @Override // com.lanrilor.executor.ResultCallback
    public void onSuccess(String escrowKey) {
        this.handler.dataModel.addToTemp("init_escrow_key", escrowKey);
        this.handler.dataModel.commitTemp();
        this.handler.rotateIfCredentialsChanged();
    }

    @Override // com.lanrilor.executor.ResultCallback
    public void onError(Exception ex) {
        this.handler.callBack.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE));
    }
}
