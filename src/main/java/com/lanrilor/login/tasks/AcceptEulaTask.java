/*
 * Posts the user's EULA acceptance to the server through the supplied AcceptEulaMessage. The
 * outcome is reported both in the inherited mTaskResult and as an SDKAppAuthenticator state.
 * execute marks the accept as in progress, stops with code 1 when there is no network, and
 * otherwise sends the message. Only an accepted reply gives success code 56; a rejected reply or a
 * MalformedURLException falls through to failure code 57.
 */
package com.lanrilor.login.tasks;

import android.content.Context;

import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.login.net.AcceptEulaMessage;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

/**
 * This class is an implementation of AbstractSDKTask that posts the eula acceptance to the server
 */
public class AcceptEulaTask extends AbstractSDKTask {

    private AcceptEulaMessage message;
    private final String tag = "Login: AcceptEulaTask: ";

    public AcceptEulaTask(Context context, AcceptEulaMessage applicationCatalogFetchMessage) {
        super(context);
        this.message = applicationCatalogFetchMessage;
    }

    @Override
    public TaskResult execute() {
        // Set before the network check, so observers see the in-progress state even when the task
        // fails at once.
        SDKAppAuthenticator.getInstance(mContext).setState(SDKAppAuthenticator.State.ACCEPT_EULA_IN_PROGRESS);
        if (!NetworkUtility.isNetworkAvailable(mContext)) {
            Logger.debug(tag, "No internet connectivity");
            reportResult(false, 1, mContext.getString(R.string.no_internet_connection),
                    SDKAppAuthenticator.State.ACCEPT_EULA_FAILURE);
            return mTaskResult;
        }

        try {
            message.send();
            if (message.isEulaAccepted()) {

                reportResult(true, 56, mContext.getString(R.string.eula_accept_success),
                        SDKAppAuthenticator.State.ACCEPT_EULA_SUCCESS);
                return mTaskResult;
            }
        } catch (MalformedURLException e) {
            Logger.error(tag + ": There was an exception in fetch eula task ", e);
        }
        reportResult(false, 57, mContext.getString(R.string.eula_accept_failed),
                SDKAppAuthenticator.State.ACCEPT_EULA_FAILURE);
        return mTaskResult;
    }

    /**
     * Fills all three result fields before changing the authenticator state, so anything reacting
     * to the state finds the result already set.
     */
    private void reportResult(boolean result, int errorCode, Object o,
                              SDKAppAuthenticator.State state) {
        mTaskResult.setTaskStatus(result);
        mTaskResult.setTaskResultCode(errorCode);
        mTaskResult.setPayload(o);
        SDKAppAuthenticator.getInstance(mContext).setState(state);
    }

    @Override
    public String getTaskAction() {
        return "com.lanrilor.core.login.ACTION_ACCEPT_EULA";
    }
}
