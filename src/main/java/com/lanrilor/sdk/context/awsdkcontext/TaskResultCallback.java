/*
 * Forwards the outcome of a TaskResult-producing job to an AWContextCallBack. On success, the
 * result's payload goes to onSuccess together with requestCode. On error, onFailed always receives
 * a LanriLorSDKException.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.executor.ResultCallback;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;

class TaskResultCallback implements ResultCallback<TaskResult>
{
    final SDKContextHelper contextHelper;
    final SDKContextHelper.AWContextCallBack callback;
    final int requestCode;

    TaskResultCallback(SDKContextHelper contextHelper, SDKContextHelper.AWContextCallBack callBack, int requestCode)
    {
        this.contextHelper = contextHelper;
        this.callback = callBack;
        this.requestCode = requestCode;
    }

    @Override
    public void onSuccess(TaskResult taskResult)
    {
        // Only the payload is passed on and the TaskResult's status is dropped; a null callback
        // makes this line throw NullPointerException.
        callback.onSuccess(requestCode, (taskResult).getPayload());
    }

    @Override
    public void onError(Exception e)
    {
        // Exceptions that are not SDK exceptions are wrapped as unexpected, so onFailed always
        // receives an LanriLorSDKException.
        callback.onFailed((e instanceof LanriLorSDKException) ? ((LanriLorSDKException) e) :
                          new LanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION));
    }
}
