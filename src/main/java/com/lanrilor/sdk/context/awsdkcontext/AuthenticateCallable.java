/*
 * Validates user credentials against the server URL and group id stored on the helper's data
 * model. call() runs authenticate(), which executes a ValidateCredentialsTask synchronously on the
 * calling thread. On success it returns the task payload paired with the callback id; on failure
 * it turns the task status into a LanriLorSDKException.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.util.Pair;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.AuthenticationResponse;
import com.lanrilor.login.task.ValidateCredentialsTask;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextManager;

class AuthenticateCallable extends SDKContextCallable {
    final SDKContextHelper contextHelper;
    final SDKContextHelper.AWCredentials credentials;
    final int callbackId;

    AuthenticateCallable(SDKContextHelper contextHelper, SDKContextHelper.AWContextCallBack authCallBack, SDKContextHelper.AWCredentials credentials, int callbackId) {
        super(authCallBack);
        this.contextHelper = contextHelper;
        this.credentials = credentials;
        this.callbackId = callbackId;
    }

    @Override
    public Object call() throws LanriLorSDKException {
        return authenticate();
    }

    public Pair<Integer, Object> authenticate() throws LanriLorSDKException {

        // The server URL and group id are the values ValidateGroupCallable stores in the data
        // model after a successful validation.
        final ValidateCredentialsTask cred = new ValidateCredentialsTask(SDKContextManager.getSDKContext().getContext(),
                credentials.credential, credentials.loginType(),
                this.contextHelper.dataModel.getAWSrvUrl(),
                this.contextHelper.dataModel.getGroupId());
        final TaskResult taskResult = cred.execute();
        final Object code = taskResult.getPayload();
        if (taskResult.isSuccess()) {
            return createResult(callbackId, taskResult.getPayload());
        } else if (taskResult.getStatus() == 1) {
            // status 1: no network
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
        } else if (taskResult.getStatus() == 58) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED);
        } else {
            // Any failure status other than 1 or 58 expects the payload to be an AuthStatusCode,
            // which toException converts. For example, status 7 lands here rather than in the two
            // fixed branches.
            throw AuthenticationResponse.AuthStatusCode.toException((AuthenticationResponse.AuthStatusCode) code);
        }
    }
}
