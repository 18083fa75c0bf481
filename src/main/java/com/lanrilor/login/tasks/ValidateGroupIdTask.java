/*
 * Validates a group id by sending a ValidateGroupIdMessage and reports the outcome both in the
 * task result and as SDKAppAuthenticator state. The state moves to GROUP_ID_VALIDATION_IN_PROGRESS
 * at the start and ends as SUCCESS (status 47, with the message's result as payload) or FAILED
 * (status 1 without network, 48 otherwise).
 */
package com.lanrilor.login.tasks;

import android.content.Context;

import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.login.net.ValidateGroupIdMessage;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

public class ValidateGroupIdTask extends AbstractSDKTask {

    private final String logTag = ServerResolutionTask.class.getSimpleName();
    private ValidateGroupIdMessage groupIdMessage;

    public ValidateGroupIdTask(Context context, ValidateGroupIdMessage message) {
        super(context);
        this.groupIdMessage = message;
    }

    /**
     * Besides filling the result, each call moves the authenticator to the given state, so
     * anything observing that state sees the final outcome of the task.
     */
    private void reportResult(boolean isSuccess, int resultCode, Object result, SDKAppAuthenticator.State internalState) {
        mTaskResult.setSuccess(isSuccess);
        mTaskResult.setStatus(resultCode);
        mTaskResult.setPayload(result);
        SDKAppAuthenticator.getInstance(mContext).setState(internalState);
    }

    @Override
    public TaskResult execute() {
        SDKAppAuthenticator.getInstance(mContext).setState(SDKAppAuthenticator.State.GROUP_ID_VALIDATION_IN_PROGRESS);

        if (!NetworkUtility.isNetworkAvailable(mContext)) {
            Logger.debug(logTag, "No internet connectivity");
            reportResult(false, 1, mContext.getString(R.string.no_internet_connection), SDKAppAuthenticator.State.GROUP_ID_VALIDATION_FAILED);
            return mTaskResult;
        }

        try {
            groupIdMessage.send();

            // Only message status 1 counts as valid; any other status, like a
            // MalformedURLException from send, falls through to the invalid-group-id result below.
            if (groupIdMessage.getStatus() == 1) {
                reportResult(true, 47, groupIdMessage.getResult(), SDKAppAuthenticator.State.GROUP_ID_VALIDATION_SUCCESS);
                return mTaskResult;
            }
        } catch (MalformedURLException e) {
            Logger.error(logTag + ": There was an error in sending group id check message", e);
        }

        reportResult(false, 48, mContext.getString(R.string.invalid_group_id), SDKAppAuthenticator.State.GROUP_ID_VALIDATION_FAILED);
        return mTaskResult;
    }

    @Override
    public String getTaskAction() {
        return "com.lanrilor.core.login.ACTION_VALIDATE_GROUP_ID";
    }
}
