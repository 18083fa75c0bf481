/*
 * Adapts the accept-EULA chain's internal callback for its caller. Success is ignored here, and
 * each failure is passed to the caller's callback only while the chain's weak reference still
 * yields it.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;

class EulaChainCallBack implements SDKContextHelper.AWContextCallBack {

    final SDKAcceptEulaChain chain;

    EulaChainCallBack(SDKAcceptEulaChain sdkAcceptEulaChain) {
        chain = sdkAcceptEulaChain;
    }

    @Override
    public void onSuccess(int successCode, Object data) {
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        SDKContextHelper.AWContextCallBack callback = chain.callerWeakRef.get();
        if (callback != null) {
            callback.onFailed(e);
        }
    }
}
