/*
 * Runs email auto-discovery for one address on the calling thread and reports the outcome as a
 * result or an exception. checkEmail() executes an EmailAutoDiscoverTask and returns its payload
 * with the callback id on success. On failure it separates only a missing network from every other
 * case.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.util.Pair;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.task.EmailAutoDiscoverTask;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextManager;

class CheckEmailCallable extends SDKContextCallable {
    final SDKContextHelper contextHelper;
    final String email;
    final int callbackId;

    CheckEmailCallable(SDKContextHelper contextHelper, SDKContextHelper.AWContextCallBack checkEmailCallback, String email, int callbackId) {
        super(checkEmailCallback);
        this.contextHelper = contextHelper;
        this.email = email;
        this.callbackId = callbackId;
    }

    @Override
    public Object call() throws LanriLorSDKException {
        return checkEmail();
    }

    public Pair<Integer, Object> checkEmail() throws LanriLorSDKException {
        final EmailAutoDiscoverTask emailAutoDiscoverTask = new EmailAutoDiscoverTask(SDKContextManager.getSDKContext().getContext(), email);
        final TaskResult result = emailAutoDiscoverTask.execute();
        if (result.isSuccess()) {
            return createResult(callbackId, result.getPayload());
        } else if (result.getStatus() == 1) {
            // status 1: no network
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
        } else {
            // Every failure status other than 1 is reported as an invalid email, so any other task
            // failure also surfaces under that code.
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_EMAIL_NOT_VALID);
        }
    }
}
