/*
 * Chain step that validates the stored credentials through the context helper. On success it
 * stages the HMAC token and user data in the data model before moving on. Failures may count
 * toward the authentication-attempt limit and go to the constructor's callback, which ends the
 * chain.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.login.AuthenticationResponse;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public class ValidateCredentialsHandler extends ValidateCredentialBaseHandler implements SDKContextHelper.AWContextCallBack {

    private SDKDataModel dataModel;
    private SDKContextHelper.AWContextCallBack callBack;
    private SDKContextHelper.AWCredentials credentials;

    public ValidateCredentialsHandler(SDKContextHelper.AWContextCallBack callback, SDKContextHelper.AWCredentials credentials) {
        this.callBack = callback;
        this.credentials = credentials;
    }

    @Override
    public void handle(SDKDataModel dataModel) {

        this.dataModel = dataModel;

        // A synchronous exception from the helper goes through onFailed, so it is counted like an
        // asynchronous failure.
        try {
            mSdkContextHelper.validateCredentials(1,
                    credentials, this);
        } catch (LanriLorSDKException sdkException) {
            onFailed(sdkException);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException sdkException) {

        // Attempts are counted only when a limit is set and the error is not a server
        // communication failure. For example, with a limit of 5, a rejected credential raises
        // attempts from 2 to 3, while a communication failure leaves them at 2.
        if (dataModel.getMaxAuthenticationFailedLimit() > 0 && sdkException.getErrorCode() != SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED) {
            int authenticationAttempts = dataModel.getAuthenticationAttempts();
            dataModel.setAuthenticationAttempts(++authenticationAttempts);
        }
        callBack.onFailed(sdkException);

    }

    @Override
    public void onSuccess(int requestCode, Object output) {

        AuthenticationResponse authenticationResponse;

        // Any other output type skips the staging and only updates the login state below.
        if (output instanceof AuthenticationResponse) {
            authenticationResponse = (AuthenticationResponse) output;
            dataModel.addToTemp("hmacToken", authenticationResponse.getHmacKey());
            dataModel.setUserId(authenticationResponse.getUserId());
            if (!credentials.isEmpty()) {
                dataModel.addToTemp("username", credentials.getCredential().getName());
                dataModel.addToTemp("groupuserid", credentials.getCredential().getSuffix());
            }
        }

        // This reads the login flag before it is set below. So the attempt reset and the
        // authentication mark apply only to a user already logged in with type 2 auth, and the
        // staged values are committed only outside IDLE state.
        if (dataModel.isUserLogin() && dataModel.getAuthenticationType() == 2) {
            dataModel.setAuthenticationAttempts(0);
            dataModel.setUserAuthenticated(true, true);
        }
        dataModel.setIsUserLogin(true);
        if(SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE){
            dataModel.commitTemp();
        }
        this.handleNextHandler(dataModel);
    }
}
