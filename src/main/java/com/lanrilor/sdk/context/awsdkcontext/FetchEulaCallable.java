/*
 * Asks the server whether an EULA is pending and fetches it, then records the outcome in the
 * helper's shared data model. fetchEula builds a CheckEulaMessage and a FetchEulaMessage from the
 * same package name, server URL, HMAC and device uid, and hands both to one FetchEulaTask that
 * runs synchronously. A success with status 54 stores only the check time and returns null. Any
 * other success stores the EulaResponse and marks the EULA as required. Failures are thrown and
 * reach the callback through SDKContextCallable.onError.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.util.Pair;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.net.CheckEulaMessage;
import com.lanrilor.login.net.FetchEulaMessage;
import com.lanrilor.login.task.FetchEulaTask;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextManager;

class FetchEulaCallable extends SDKContextCallable {

    final SDKContextHelper helper;
    final int requestCode;

    FetchEulaCallable(SDKContextHelper helper,
                      SDKContextHelper.AWContextCallBack callback,
                      int requestCode) {
        super(callback);
        this.helper = helper;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException {
        return fetchEula();
    }

    public Pair<Integer, Object> fetchEula() throws LanriLorSDKException {
        // Both messages are built from the same four values, so a change to where one field comes
        // from should be made in both.
        TaskResult result = new FetchEulaTask(
                SDKContextManager.getSDKContext().getContext(),
                new CheckEulaMessage("", SDKContextManager.getSDKContext().getContext().getPackageName().toString(),
                        helper.dataModel.getAWSrvUrl(),
                        LanriLorDevice.getAwDeviceUid(SDKContextManager.getSDKContext().getContext()),
                        helper.dataModel.getAWHmac()),
                new FetchEulaMessage("", SDKContextManager.getSDKContext().getContext().getPackageName().toString(),
                        helper.dataModel.getAWSrvUrl(),
                        LanriLorDevice.getAwDeviceUid(SDKContextManager.getSDKContext().getContext()),
                        helper.dataModel.getAWHmac())
        ).execute();

        if (result.isSuccess()) {
            // On success, status 54 leaves the stored response and the required flag untouched.
            // Any other successful status casts the payload to EulaResponse, so the task must
            // deliver that type.
            if (result.getStatus() != 54) {
                helper.dataModel.setEulaResponse((FetchEulaMessage.EulaResponse) result.getPayload());
                helper.dataModel.setEulaRequired(true);
            }
            // The check time is stamped on every success, including status 54, but never on
            // failure, so a failed fetch keeps the previous timestamp.
            helper.dataModel.setCheckEulaTime();
            // The caller gets null for status 54 and otherwise the same EulaResponse object that
            // was just stored.
            return createResult(requestCode, result.getStatus() == 54 ? null : ((FetchEulaMessage.EulaResponse) result.getPayload()));
        }

        if (result.getStatus() == 1) { // status 1 is reported as no network
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
        } else {
            // Every failing status other than 1 ends up here.
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_EULA_FETCH_FAILED);
        }
    }
}
