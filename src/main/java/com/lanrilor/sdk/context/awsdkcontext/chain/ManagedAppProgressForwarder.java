/*
 * Relays handler progress to the managed-app chain's caller, null-checking the reference field as
 * well as its referent, so an unset progress callback is simply skipped.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

class ManagedAppProgressForwarder implements SDKBaseHandler.HandlerProgressCallback {
    final ManagedAppChain chain;

    ManagedAppProgressForwarder(ManagedAppChain managedAppChain) {
        chain = managedAppChain;
    }

    @Override
    public void onHandlerProgress(int currentStep, int totalStep,
                                  String processName) {
        SDKBaseHandler.HandlerProgressCallback mCallback = chain.callerProgressWRef != null ? chain.callerProgressWRef.get() : null;
        if (mCallback != null) {
            mCallback.onHandlerProgress(currentStep, totalStep, processName);
        }
    }
}
