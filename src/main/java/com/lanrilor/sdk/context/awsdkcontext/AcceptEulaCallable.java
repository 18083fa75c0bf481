/*
 * Sends the user's acceptance of one EULA, identified by eulaId, to the server as a queued job and
 * reports the outcome through the callback inherited from SDKContextCallable. acceptEula builds an
 * AcceptEulaMessage from the app package name, the server URL and HMAC held in the helper's data
 * model, and the device uid, then runs AcceptEulaTask synchronously. On success it clears the
 * eula-required flag in the shared data model before returning. On failure it throws, and
 * SDKContextCallable.onError passes the exception on to the callback.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.util.Pair;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.net.AcceptEulaMessage;
import com.lanrilor.login.task.AcceptEulaTask;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextManager;

class AcceptEulaCallable extends SDKContextCallable {

    /**
     * Shared helper whose dataModel supplies the server details and also receives the flag update.
     */
    final SDKContextHelper helper;
    final long eulaId;
    /**
     * Returned as the first element of the result pair so the callback can tell which request
     * finished.
     */
    final int requestCode;

    AcceptEulaCallable(SDKContextHelper helper,
                       SDKContextHelper.AWContextCallBack callback,
                       long eulaId,
                       int requestCode) {
        super(callback);
        this.helper = helper;
        this.eulaId = eulaId;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException {
        return acceptEula();
    }

    public Pair<Integer, Object> acceptEula() throws LanriLorSDKException {
        // execute runs on the calling thread, so the queue worker waits here until the task
        // finishes.
        TaskResult result = new AcceptEulaTask(
                SDKContextManager.getSDKContext().getContext(),
                new AcceptEulaMessage("", SDKContextManager.getSDKContext().getContext().getPackageName().toString(),
                        helper.dataModel.getAWSrvUrl(),
                        LanriLorDevice.getAwDeviceUid(SDKContextManager.getSDKContext().getContext()),
                        eulaId, helper.dataModel.getAWHmac())
        ).execute();

        if (result.isSuccess()) {
            // Cleared only on success, so a failed attempt leaves the EULA still marked as
            // required.
            helper.dataModel.setEulaRequired(false);
            return createResult(requestCode, result.getPayload().toString());
        }

        // A failing status of 1 becomes NO_NETWORK and every other failing status becomes
        // ACCEPT_EULA_FAILED.
        if (result.getStatus() == 1) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
        } else {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_ACCEPT_EULA_FAILED);
        }
    }
}
