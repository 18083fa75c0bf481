/*
 * Acts as the final link of the managed-app chain.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

class ManagedAppCompletionHandler extends SDKBaseHandler {
    final ManagedAppChain chain;

    ManagedAppCompletionHandler(ManagedAppChain managedAppChain) {
        chain = managedAppChain;
    }

    @Override
    public void handle(SDKDataModel context) {
        // The SDK fetch is scheduled with the collector's time before the caller is told, so it
        // happens even when the caller is gone. Success is reported as code 0 with the SDK context
        // as data, unlike code 1 from the login splash chain.
        SDKContextManager.getSDKContext().scheduleSdkFetch(chain.collector.getScheduleSdkFetchTime());
        SDKContextHelper.AWContextCallBack awSdkContextCallback = chain.callerCallBack.get();
        if (awSdkContextCallback != null) {
            awSdkContextCallback.onSuccess(0, SDKContextManager.getSDKContext());
        }

    }
}
