/*
 * Asks the server whether EULA acceptance is needed and fetches the EULA text only if it is. Both
 * messages come from the caller and are sent in that order, and the check decides whether the
 * fetch is sent at all. Results are status 54 when no acceptance is needed, 53 with the EULA text,
 * and 55 on failure.
 */
package com.lanrilor.login.task;

import android.content.Context;

import com.lanrilor.core.CoreResources;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.net.CheckEulaMessage;
import com.lanrilor.login.net.FetchEulaMessage;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

public class FetchEulaTask extends AbstractSDKTask {

    private final String logTag = "Login: FetchEulaTask: ";
    private CheckEulaMessage checkEulaMessage;
    private FetchEulaMessage fetchEulaMessage;

    public FetchEulaTask(Context context, CheckEulaMessage checkEulaMessage, FetchEulaMessage fetchEulaMessage) {
        super(context);
        this.checkEulaMessage = checkEulaMessage;
        this.fetchEulaMessage = fetchEulaMessage;
    }


    @Override
    public TaskResult execute() {
        if (!NetworkUtility.isDeviceConnectedToNetwork(mContext)) {
            Logger.d(logTag, "No internet connectivity");
            setResult(false, 1,
                    mContext.getString(CoreResources.StringIds.noInternetConnection));
            return mTaskResult;
        }
        try {
            checkEulaMessage.send();
            // When no acceptance is needed, the fetch message is never sent and the task still
            // succeeds.
            if (!checkEulaMessage.isAcceptanceRequired()) {
                setResult(true, 54, mContext.getString(CoreResources.StringIds.eulaNotRequired));
                return mTaskResult;
            }
            fetchEulaMessage.send();
            if (fetchEulaMessage.isFetched()) {
                setResult(true, 53, fetchEulaMessage.getEula());
                return mTaskResult;
            }
        } catch (MalformedURLException ex){
            Logger.e(logTag + ": There was an exception in fetch eula task ", ex);
        }
        // Reached when the fetch does not report success, or when either send throws
        // MalformedURLException.
        setResult(false, 55, mContext.getString(CoreResources.StringIds.eulaFetchFailed));
        return mTaskResult;
    }

    @Override
    public String getTaskAction() {
        return "com.lanrilor.core.login.ACTION_FETCH_EULA";
    }

    private void setResult(boolean result, int code, Object payload) {
        mTaskResult.setIsSuccess(result);
        mTaskResult.setStatus(code);
        mTaskResult.setPayload(payload);
    }
}
