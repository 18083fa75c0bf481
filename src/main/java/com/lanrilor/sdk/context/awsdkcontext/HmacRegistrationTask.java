package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.util.Pair;

import com.lanrilor.login.task.ValidateMasterHmacTask;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;

/**
 * 1. Validates the Master HMAC Token
 * 2. Returns HMAC token as a result.
 * <p>
 * In case of any error
 * it throws an {@link LanriLorSDKException} with the corresponding status code.
 * <p>
 * Error cases are like Network not present etc
 */

class HmacRegistrationTask extends SDKContextCallable<Pair<Integer, Object>>
{
    final SDKContextHelper contextHelper;
    final Context context;
    final String serverUrl;
    final String groupId;
    final String registrationCode;
    final String packageName;
    final String deviceToken;
    final int requestCode;

    HmacRegistrationTask(SDKContextHelper contextHelper, SDKContextHelper.AWContextCallBack callBack, Context context, String serverUrl,
                         String groupId, String deviceToken, String registrationCode, String packageName, int requestCode)
    {
        super(callBack);
        this.contextHelper = contextHelper;
        this.context = context;
        this.serverUrl = serverUrl;
        this.groupId = groupId;
        this.deviceToken = deviceToken;
        this.registrationCode = registrationCode;
        this.packageName = packageName;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException
    {
        // The device token and registration code are passed straight through, so any check on them
        // happens inside the validate task.
        ValidateMasterHmacTask validateMasterHmacTask = new ValidateMasterHmacTask(context, serverUrl, groupId, deviceToken, registrationCode, packageName);
        com.lanrilor.core.task.TaskResult result = validateMasterHmacTask.execute();
        // The status is read before the success check because only the failure branches use it.
        int taskStatus = result.getStatus();
        if (result.isSuccess())
        {
            // On success the payload is returned as a string, which is the HMAC token. A null
            // payload would throw here rather than return null.
            return createResult(requestCode, result.getPayload().toString());
        }
        // status 1 signals a missing network
        else if (taskStatus == 1)
        {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
        }
        else
        {
            // Any failure other than a missing network is reported as a registration failure, so
            // the caller cannot tell the causes apart.
            throw new LanriLorSDKException(SDKStatusCode.SDK_MASTER_HMAC_REGISTER_FAILED);
        }
    }
}
