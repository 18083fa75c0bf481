/*
 * Resolves a server URL, validates a group id against it, and stores both in the data model on
 * success. validateGroup() runs a ServerResolutionTask and then a ValidateGroupIdTask
 * synchronously. A failed resolution is tolerated as long as it still produced a URL, and counts
 * only if group validation then fails. AuthenticateCallable and ConfigureSdkCallable later read
 * the stored URL and group.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.text.TextUtils;
import android.util.Pair;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.net.ValidateGroupIdMessage;
import com.lanrilor.login.task.ServerResolutionTask;
import com.lanrilor.login.task.ValidateGroupIdTask;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextManager;

class ValidateGroupCallable extends SDKContextCallable {
    final SDKContextHelper contextHelper;
    final String serverUrl;
    final String groupId;
    final int callbackId;

    ValidateGroupCallable(SDKContextHelper contextHelper, SDKContextHelper.AWContextCallBack validateGroupCallback, String serverUrl, String groupId, int callbackId) {
        super(validateGroupCallback);
        this.contextHelper = contextHelper;
        this.serverUrl = serverUrl;
        this.groupId = groupId;
        this.callbackId = callbackId;
    }

    @Override
    public Object call() throws LanriLorSDKException {
        return validateGroup();
    }

    public Pair<Integer, Object> validateGroup() throws LanriLorSDKException {

        //Server Validation
        ServerResolutionTask serverResolutionTask = new ServerResolutionTask(SDKContextManager.getSDKContext().getContext(), serverUrl);
        TaskResult serverResResult = serverResolutionTask.execute();
        // The payload is converted to a string before success is checked, so a failed resolution
        // can still supply the URL used below.
        String resolvedUrl = serverResResult.getPayload().toString();

        if (!serverResResult.isSuccess()) {
            // status 1: no network
            if (serverResResult.getStatus() == 1) {
                throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
            }
        }

        // A failed resolution with any status other than 1 continues to this point; only an empty
        // resolved URL stops it.
        if (TextUtils.isEmpty(resolvedUrl)) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_URL_NOT_VALID);
        }

        //GroupId Validation
        boolean isSrvUrlValid = serverResResult.isSuccess();
        ValidateGroupIdTask validateGroupIdTask = new ValidateGroupIdTask(
                SDKContextManager.getSDKContext().getContext(),
                new ValidateGroupIdMessage(resolvedUrl, groupId));
        TaskResult groupIdResult = validateGroupIdTask.execute();
        // Status 1 and status 30 win regardless of the resolution result; otherwise that result
        // decides. For example, resolution failing with status 5 and the group check failing with
        // status 9 gives URL_NOT_VALID. A successful resolution followed by a failed group check
        // gives GROUP_VALIDATION_FAILED.
        if (!groupIdResult.isSuccess()) {
            // status 1: no network, status 30: certificate pinning failure
            if (groupIdResult.getStatus() == 1) {
                throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
            } else if (groupIdResult.getStatus() == 30) {
                throw new LanriLorSDKException(SDKStatusCode.SDK_CERT_PINNING_FAILED);
            } else if (!isSrvUrlValid) {
                throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_URL_NOT_VALID);
            } else {
                throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_GROUP_VALIDATION_FAILED);
            }
        }

        // The data model is updated only after both checks pass, so a failure leaves previously
        // stored values untouched.
        this.contextHelper.dataModel.setAWSrvUrl(resolvedUrl);
        this.contextHelper.dataModel.setGroupId(groupId);

        return createResult(callbackId, resolvedUrl);
    }
}
