package com.lanrilor.sdk.context.awsdkcontext;

import android.util.Pair;

import com.lanrilor.auth.saml.LoginTypeCheckMessage;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;

/**
 * It checks the login type which is configured at the console
 * and returns the payload of the check as a string, or null when the check failed.
 * <p>
 * In case of any error
 * it throws an {@link LanriLorSDKException} with the corresponding status code.
 * <p>
 * Error cases are like Network not present etc
 */

class LoginTypeCheckTask extends SDKContextCallable<Pair<Integer, Object>>
{
    final SDKContextHelper contextHelper;
    final int requestCode;

    LoginTypeCheckTask(SDKContextHelper contextHelper, SDKContextHelper.AWContextCallBack callBack, int requestCode)
    {
        super(callBack);
        this.contextHelper = contextHelper;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException
    {
        SDKContext context = SDKContextManager.getSDKContext();
        // The server URL and group id come from the data model, so they must be set before this
        // task runs.
        LoginTypeCheckMessage message = new LoginTypeCheckMessage(contextHelper.dataModel.getAWSrvUrl(),
                                                                  contextHelper.dataModel.getGroupId(), LanriLorDevice.getAwDeviceUid(context.getContext()), context.getContext().getPackageName());

        com.lanrilor.login.task.LoginTypeCheckTask loginTypeCheckTask = new com.lanrilor.login.task.LoginTypeCheckTask(context.getContext(), message);

        // The check runs synchronously on the calling thread.
        com.lanrilor.core.task.TaskResult result = loginTypeCheckTask.execute();
        if (result.isSuccess())
        {
            // On success the payload is returned as a string.
            return createResult(requestCode, result.getPayload().toString());
        }
        // status 1 signals a missing network
        else if (result.getStatus() == 1)
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
        }
        else
        {
            // A failure other than a missing network is not thrown. It comes back as a null
            // result, which callers must treat as an unknown login type.
            return createResult(requestCode, null);
        }
    }
}
