/*
 * Sends an EULA acceptance message supplied by the caller and turns the outcome into the
 * TaskResult inherited from AbstractSDKTask. execute checks connectivity, sends the message, and
 * reports success only when the message says it was accepted. Every other path, including a
 * MalformedURLException from send, ends in the same failure result.
 */
package com.lanrilor.login.task;

import android.content.Context;

import com.lanrilor.core.CoreResources;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.net.AcceptEulaMessage;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

public class AcceptEulaTask extends AbstractSDKTask {

    private final String logTag = "Login: AcceptEulaTask: ";
    private AcceptEulaMessage eulaMessage;

    public AcceptEulaTask(Context context, AcceptEulaMessage eulaMessage) {
        super(context);
        this.eulaMessage = eulaMessage;
    }

    @Override
    public TaskResult execute() {
        // Without a network the message is never sent, and the result is status 1 with the
        // no-connection string.
        if (!NetworkUtility.isDeviceConnectedToNetwork(mContext)) {
            Logger.d(logTag, "No internet connectivity");
            setResult(false, 1,
                    mContext.getString(CoreResources.StringIds.noInternetConnection));
            return mTaskResult;
        }
        try {
            eulaMessage.send();
            if (eulaMessage.isAccepted()) {
                setResult(true, 56, mContext.getString(CoreResources.StringIds.eulaAccepted));
                return mTaskResult;
            }
        } catch (MalformedURLException ex){
            Logger.e(logTag + ": There was an exception in fetch eula task ", ex);
        }
        // Reached when the server did not accept and also after a caught MalformedURLException, so
        // status 57 does not tell the two cases apart.
        setResult(false, 57, mContext.getString(CoreResources.StringIds.eulaAcceptFailed));
        return mTaskResult;

    }

    @Override
    public String getTaskAction() {
        return "com.lanrilor.core.login.ACTION_ACCEPT_EULA";
    }

    private void setResult(boolean result, int code, Object payload) {
        mTaskResult.setIsSuccess(result);
        mTaskResult.setStatus(code);
        mTaskResult.setPayload(payload);
    }
}
