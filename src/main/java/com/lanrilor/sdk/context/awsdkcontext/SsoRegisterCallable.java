/*
 * Runs SsoRegistrationTask synchronously for the SDK's app context as a queued job. Success
 * returns the request code with an empty string, and failure throws
 * SDK_CONTEXT_SSO_REGISTER_FAILED, which SDKContextCallable.onError passes on to the callback.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.util.Pair;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.task.SsoRegistrationTask;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextManager;

class SsoRegisterCallable extends SDKContextCallable {

    final SDKContextHelper helper;
    final int requestCode;

    SsoRegisterCallable(SDKContextHelper helper,
                        SDKContextHelper.AWContextCallBack callback,
                        int requestCode) {
        super(callback);
        this.helper = helper;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException {
        return registerSso();
    }

    public Pair<Integer, Object> registerSso() throws LanriLorSDKException {
        TaskResult result = new SsoRegistrationTask(SDKContextManager.getSDKContext().getContext()).execute();
        // Every failing status maps to the same code; unlike the EULA jobs, there is no separate
        // no-network case here.
        if (!result.isSuccess()) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_SSO_REGISTER_FAILED);
        }
        // The empty string payload carries no data; only the request code matters to the caller.
        return createResult(requestCode, "");
    }
}
