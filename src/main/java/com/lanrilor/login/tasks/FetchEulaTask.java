/*
 * Asks the server whether the user must accept a EULA and, if so, downloads its text. The result
 * goes into mTaskResult and the FETCH_EULA authenticator states. The fetch message is sent only
 * after the check message reports that a EULA is required. Outcomes are code 1 with no network, 53
 * with the EULA text as payload, 54 when no EULA is needed, and 55 for an unsuccessful fetch or a
 * MalformedURLException from either send.
 */
package com.lanrilor.login.tasks;

import android.content.Context;

import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.login.net.CheckEulaMessage;
import com.lanrilor.login.net.FetchEulaMessage;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

/**
 * This class is an implementation of AbstractSDKTask that checks whether we have to fetch
 * eula or not and if so, fetch the eula from the server
 */
public class FetchEulaTask extends AbstractSDKTask {

    private CheckEulaMessage checkMessage;
    private FetchEulaMessage fetchMessage;
    private final String tag = "Login: FetchEulaTask: ";

    public FetchEulaTask(Context context, CheckEulaMessage applicationCatalogFetchMessage,
                         FetchEulaMessage fetchMessage) {
        super(context);
        this.checkMessage = applicationCatalogFetchMessage;
        this.fetchMessage = fetchMessage;
    }

    @Override
    public TaskResult execute() {
        SDKAppAuthenticator.getInstance(mContext).setState(SDKAppAuthenticator.State.FETCH_EULA_IN_PROGRESS);
        if (!NetworkUtility.isNetworkAvailable(mContext)) {
            Logger.debug(tag, "No internet connectivity");
            reportResult(false, 1, mContext.getString(R.string.no_internet_connection),
                    SDKAppAuthenticator.State.FETCH_EULA_FAILURE);
            return mTaskResult;
        }

        try {
            checkMessage.send();
            if (checkMessage.isEulaRequired()) {
                fetchMessage.send();
                // A required EULA that fails to download leaves the try block and reaches the
                // shared failure report below.
                if (fetchMessage.isSuccess()) {
                    reportResult(true, 53, fetchMessage.getEula(),
                            SDKAppAuthenticator.State.FETCH_EULA_SUCCESS);
                    return mTaskResult;
                }
            } else {
                reportResult(true, 54, mContext.getString(R.string.eula_not_required),
                        SDKAppAuthenticator.State.FETCH_EULA_NOT_NEED);
                return mTaskResult;
            }
        } catch (MalformedURLException e) {
            // The exception is only logged; control goes on to the failure report, giving code 55
            // as for any other fetch problem.
            Logger.error(tag + ": There was an exception in fetch eula task ", e);
        }
        reportResult(false, 55, mContext.getString(R.string.eula_fetch_failed),
                SDKAppAuthenticator.State.FETCH_EULA_FAILURE);
        return mTaskResult;
    }

    /**
     * Result fields are filled before the state change, so anything reacting to the state sees the
     * final result.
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
        return "com.lanrilor.core.login.ACTION_FETCH_EULA";
    }
}
