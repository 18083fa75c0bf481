/*
 * Runs a login-type check on a prepared message and turns its outcome into a task result. With no
 * network it reports status 1 and a connectivity message. Otherwise it sends the message and
 * reports success, with status 20 and the redirect URL, only when the message says a redirect is
 * required. Every other outcome, including a malformed URL during sending, ends as failure status
 * 19 with a generic login-type-check error string.
 */
package com.lanrilor.login.task;

import android.content.Context;

import com.lanrilor.auth.saml.LoginTypeCheckMessage;
import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

public class LoginTypeCheckTask extends AbstractSDKTask
{

    /**
     * Supplied by the caller; send() is called on it once per execute, and its redirect flag and
     * URL are read afterwards.
     */
    private LoginTypeCheckMessage message;

    public LoginTypeCheckTask(Context context, LoginTypeCheckMessage message)
    {
        super(context);
        this.message = message;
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
        Logger.d("Login: LoginTypeCheckTask:", "LoginTypeCheck Task started");
        if (NetworkUtility.isDeviceConnectedToNetwork(mContext))
        {
            try
            {
                message.send();

                // A sent message that needs no redirect falls through to the same failure result
                // as the exception path.
                if (message.isRedirectRequired())
                {
                    setResult(true, 20, message.getRedirectUrl());
                    return mTaskResult;
                }
            }
            catch (MalformedURLException e)
            {
                Logger.e("Login: LoginTypeCheckTask:: There was an exception in Login Type check message send task ",e);
            }
            setResult(false, 19, mContext.getString(R.string.login_type_check_failed_error));

        }
        else
        {
            Logger.d("Login: LoginTypeCheckTask:", "No internet connectivity");
            setResult(false, 1,
                    mContext.getString(R.string.login_no_internet_connectivity_error_message));
        }
        return mTaskResult;
    }

    @Override
    public String getTaskAction()
    {
        return "com.lanrilor.core.login.ACTION_LOGIN_TYPE";
    }
}
