/*
 * Handles the failure path of the managed-app chain: it clears the chain's progressing flag, logs
 * the exception under the chain's name and forwards it to the caller if callerCallBack.get() still
 * yields one. onSuccess is empty.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.util.Logger;

class ManagedAppChainCallback implements SDKContextHelper.AWContextCallBack {
    final ManagedAppChain chain;

    ManagedAppChainCallback(ManagedAppChain managedAppChain) {
        chain = managedAppChain;
    }

    @Override
    public void onSuccess(int successCode, Object data) {
    }

    @Override
    public void onFailed(LanriLorSDKException e) {

        chain.isProgressing = false;
        Logger.e("ManagedAppChain", e);

        SDKContextHelper.AWContextCallBack localCallBack = chain.callerCallBack.get();
        if (localCallBack != null) {
            localCallBack.onFailed(e);
        }
    }
}
