/*
 * Chain step that, when the app is not registered and both a cached user name and password exist,
 * validates them to obtain a fresh HMAC and stores it in the data model. Every outcome continues
 * the chain, including a thrown exception, a failure callback or a response of another type. This
 * step can therefore only add an HMAC and never blocks login.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.text.TextUtils;

import com.lanrilor.login.AuthenticationResponse;
import com.lanrilor.login.LoginCredentials;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.Logger;

public class RegisterWithCachedCredHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack {
    private static final String TAG = "RegisterWithCachedCredH";
    private SDKDataModel dataModel;


    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);

        String username = dataModel.getUserName();
        String password = dataModel.getUserPass();
        if(!dataModel.isAppRegistered() && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
            LoginCredentials loginCredentials = new LoginCredentials(username, password);
            // The credentials are wrapped with type 2 and validated under request code 0, which
            // onSuccess does not check.
            SDKContextHelper.AWCredentials credentials = new SDKContextHelper.AWCredentials(loginCredentials, 2);
            try {
                mSdkContextHelper.validateCredentials(0, credentials, this);
            } catch (LanriLorSDKException e) {
                Logger.e(TAG, "failed to validate creds to refresh Token silently; "+e.getMessage());
                handleNextHandler(dataModel);
            }
        } else {
                handleNextHandler(dataModel);
        }
    }


    @Override
    public void onFailed(LanriLorSDKException e) {
        Logger.e(TAG, "failed to validate creds to refresh Token silently", e);
        handleNextHandler(dataModel);
    }


    @Override
    public void onSuccess(int requestCode, Object response) {
        // Only an AuthenticationResponse carries the HMAC key; any other response leaves the model
        // unchanged.
        if(response instanceof AuthenticationResponse){
            AuthenticationResponse authResponse = (AuthenticationResponse) response;
            dataModel.setAWHmac(authResponse.getHmacKey());
        }
        handleNextHandler(dataModel);
    }
}
