/*
 * Sends a caller-supplied LoginTypeCheckMessage and reports the login type it returns, after first
 * checking that a network is available. The helper writes success, status and payload into the
 * inherited mTaskResult and updates the authenticator state in the same call. Success returns the
 * login type with status 20. No network returns the no-internet message with status 1 without
 * sending anything. An unsuccessful response and a MalformedURLException both end in
 * login_type_check_failed with status 19.
 */
package com.lanrilor.login.tasks;

import android.content.Context;

import com.lanrilor.auth.saml.LoginTypeCheckMessage;
import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

public class LoginTypeCheckTask extends AbstractSDKTask {

    /**
     * The message is owned by the caller and is sent once on each execute() call.
     */
    private LoginTypeCheckMessage message;

    public LoginTypeCheckTask(Context context, LoginTypeCheckMessage message) {
        super(context);
        this.message = message;
    }

    @Override
    public String getTaskAction() {
        return "com.lanrilor.core.login.ACTION_LOGIN_TYPE";
    }

    /**
     * This method sets the value to {@link TaskResult} and updates the current state of SDK App Authenticator
     *
     * @param success - Operation success/failure
     * @param operationCode - Operation code
     * @param obj - Object to hold
     * @param state - Latest state of SDK App Authenticator
     */
    private void reportResult(boolean success, int operationCode, Object obj, SDKAppAuthenticator.State state) {

        // Mutates the inherited mTaskResult in place, so the object that execute() returns carries
        // these values.
        mTaskResult.setSuccess(success);
        mTaskResult.setStatusCode(operationCode);
        mTaskResult.setPayload(obj);

        SDKAppAuthenticator.getInstance(mContext).updateState(state);
    }

    @Override
    public TaskResult execute() {
        SDKAppAuthenticator.getInstance(mContext).updateState(SDKAppAuthenticator.State.CHECK_LOGIN_TYPE_IN_PROGRESS);
        Logger.debug("Login: LoginTypeCheckTask:", "LoginTypeCheck Task started");

        // Without a network, two state updates happen in turn, the second one through
        // reportResult, and the message is never sent.
        if (!NetworkUtility.isNetworkAvailable(mContext)) {
            Logger.debug("Login: LoginTypeCheckTask:", "No internet connectivity");
            SDKAppAuthenticator.getInstance(mContext).updateState(SDKAppAuthenticator.State.CERTIFICATE_PINNING_FAILURE);
            reportResult(false, 1, mContext.getString(R.string.no_internet_connection), SDKAppAuthenticator.State.FETCH_EULA_FAILURE);
            return mTaskResult;
        }

        // Send the login type check message
        try {
            message.send();

            // A send that completes but reports failure falls through to the shared failure report
            // at the end, the same way a caught exception does.
            if (message.isSuccessful()) {
                reportResult(true, 20, message.getLoginType(), SDKAppAuthenticator.State.CHECK_LOGIN_TYPE_SUCCESS);
                return mTaskResult;
            }

        } catch (MalformedURLException exception) {
            Logger.errorMessage("Login: LoginTypeCheckTask:: There was an exception in Login Type check message send task ", exception);
        }

        // Reached by both failure routes: an unsuccessful response and a malformed URL.
        reportResult(false, 19, mContext.getString(R.string.login_type_check_failed), SDKAppAuthenticator.State.CHECK_LOGIN_TYPE_FAILURE);
        return mTaskResult;
    }

}
