package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.task.FetchCertificateTask;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;

import java.util.concurrent.Callable;

/**
 * 1. Fetches the End user certificate using the credentials
 * 2. Returns the result of the fetch task
 * <p>
 * In case of any error
 * it throws an {@link LanriLorSDKException} with the corresponding status code.
 * <p>
 * Error cases are like Network not present, missing server URL, empty credentials, etc
 */

class CertFetchCallable implements Callable<TaskResult>
{
    final SDKContextHelper contextHelper;
    final String userName;
    final String password;
    final Context context;
    final String appId;

    CertFetchCallable(SDKContextHelper contextHelper, String userName, String password, Context context, String appId)
    {
        this.contextHelper = contextHelper;
        this.userName = userName;
        this.password = password;
        this.context = context;
        this.appId = appId;
    }

    @Override
    public TaskResult call() throws LanriLorSDKException
    {
        // The context must have left the IDLE state, which means init has run. Otherwise the data
        // model is not ready to use.
        if(SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE)
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST);
        }

        // Empty or null credentials are rejected before any network work.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password))
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT);
        }

        // A missing server URL is checked next, because the fetch task below needs it.
        if (TextUtils.isEmpty(contextHelper.dataModel.getAWSrvUrl()))
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE);
        }

        final FetchCertificateTask certFetchTask = new FetchCertificateTask(
                context, appId, userName, password,
                contextHelper.dataModel.getAWSrvUrl(),
                contextHelper.dataModel.getAWHmac(),
                LanriLorDevice.getAwDeviceUid(context),
                context.getPackageName());

        // The whole TaskResult is returned, not a Pair. TaskResultCallback later takes the payload
        // out of it.
        final TaskResult taskResult = certFetchTask.execute();
        if (taskResult.isSuccess())
        {
            return taskResult;
        }
        // status 1 signals a missing network
        else if (taskResult.getStatus() == 1)
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
        }
        else
        {
            // Any other failure is reported as a certificate fetch failure.
            throw new LanriLorSDKException(SDKStatusCode.SDK_CERT_FETCH_FAILED);
        }
    }
}
