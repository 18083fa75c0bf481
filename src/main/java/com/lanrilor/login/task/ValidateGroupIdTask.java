/*
 * Validates a group id with the server after checking certificate pinning for the message's
 * server. With no network it returns status 1. When the pinning state blocks the request it
 * returns 30 with a not-pinned message. Otherwise it sends the message and returns 47 with the
 * group id when the message status is 1, or 48 with a validation-failed message for any other
 * status or for a malformed URL.
 */
package com.lanrilor.login.task;

import android.content.Context;

import com.lanrilor.certpinning.CertPinningManager;
import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.net.ValidateGroupIdMessage;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

public class ValidateGroupIdTask extends AbstractSDKTask
{
    private ValidateGroupIdMessage groupIdMessage;
    private final String logTag = ServerResolutionTask.class.getSimpleName();

    public ValidateGroupIdTask(Context context, ValidateGroupIdMessage message)
    {
        super(context);
        groupIdMessage = message;
    }



    /**
     * Set the details of the task result.
     *
     * @param isSuccess
     *            define if the task is successful or not.
     * @param statusCode
     *            the status code for the task
     * @param payload
     *            the response payload from the server.
     */
    private void setResult(boolean isSuccess, int statusCode, Object payload)
    {
        mTaskResult.setIsSuccess(isSuccess);
        mTaskResult.setStatus(statusCode);
        mTaskResult.setPayload(payload);
    }

    @Override
    public TaskResult execute()
    {

        if (NetworkUtility.isDeviceConnectedToNetwork(mContext))
        {
            CertPinningManager certPinningManager = CertPinningManager.getInstance();
            // The manager is initialized with this server's scheme, host and custom port before
            // its state is read on the next line.
            certPinningManager.init(mContext, groupIdMessage.getServerAddress().getSchemeHostAndCustomPort());
            // The request is blocked only when all three hold: isPinned() is true, fetchFromAD()
            // is false and isEnabled() is true; if any one differs, the message is sent.
            if(certPinningManager.isPinned() && !certPinningManager.fetchFromAD() && certPinningManager.isEnabled())
            {
                setResult(false, 30, mContext.getString(R.string
                        .certificate_not_pinned_error));
            }
            else
            {
                try
                {
                    groupIdMessage.send();
                    // Only message status 1 counts as success, and the payload is the group id the
                    // message holds after sending.
                    if(groupIdMessage.getStatusCode() == 1)
                    {
                        setResult(true, 47, groupIdMessage.getGroupId());
                    }
                    else
                    {
                        setResult(false, 48, mContext.getString(R.string.validation_failed_error));
                    }
                }
                catch (MalformedURLException e)
                {
                    Logger.e(logTag + ": There was an error in sending group id check message", e);
                    setResult(false, 48, mContext.getString(R.string.validation_failed_error));
                }
            }

        }
        else
        {

            Logger.d(logTag, "No internet connectivity");
            setResult(false, 1, mContext.getString(R.string.login_no_internet_connectivity_error_message));
        }
        return mTaskResult;
    }

    @Override
    public String getTaskAction()
    {
        return "com.lanrilor.core.login.ACTION_VALIDATE_GROUP_ID";
    }
}
