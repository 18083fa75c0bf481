/*
 * Validates user credentials by running a fresh three-handler chain over a data model built from
 * the context stored in SDKContextManager. It also reads and writes login-related values on that
 * same model. Results reach the caller through a local callback and a completion handler, and the
 * caller is held only by a weak reference.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import android.content.Context;
import android.util.Pair;

import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.InitWithEscrowKeyhandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.UserInputInitValidationHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ValidateCredentialsHandler;

import java.lang.ref.WeakReference;

public class SDKValidateCredentialChain {
    private SDKDataModel dataModel;
    private SDKContextHelper.AWContextCallBack localCallBack = new ValidateCredentialCallback(this);
    WeakReference<SDKContextHelper.AWContextCallBack> callerWeakRef;
    private SDKBaseHandler mLocalHandler = new CredentialValidationHandler(this);
    private Context context;

    public SDKValidateCredentialChain(SDKContextHelper.AWContextCallBack contextCallBack) {
        callerWeakRef = new WeakReference<>(contextCallBack);
        // The SDK context must already carry an app context, as SDKLoginSplashChain's constructor
        // sets it, before this chain is built.
        context = SDKContextManager.getSDKContext().getContext();
        dataModel = new SDKDataModelImpl(context);
    }

    /**
     * The pair holds the attempt count first and the value of getMaxAuthenticationFailedLimit
     * second; that second value is returned as is, not computed as a remainder.
     */
    public Pair<Integer, Integer> getFailNumber() {
        int failureNumber = dataModel.getAuthenticationAttempts();
        int leftAttempt = dataModel.getMaxAuthenticationFailedLimit();
        return new Pair<>(failureNumber, leftAttempt);
    }

    public boolean getRememberMe() {
        return dataModel.rememberUserName();
    }

    public void setRememberUserName(boolean rememberUserName) {
        dataModel.setRememberUserName(rememberUserName);
    }

    public boolean isAuthenticationMode() {
        return dataModel.isUserLogin() && dataModel.isAppRegistered();
    }

    public int getBiometricMode() {
        return dataModel.getBiometricMode();
    }

    public String getSSOMode() {
        return dataModel.getSSOMode();
    }

    public String getUserName() {
        return dataModel.getUserName();
    }

    public void process(SDKContextHelper.AWCredentials credentials) {
        // The handlers are created on each call with the given credentials, while the data model
        // is shared across calls.
        SDKBaseHandler credentialHandler = new ValidateCredentialsHandler(localCallBack, credentials);
        SDKBaseHandler userInputInitValidationHandler = new UserInputInitValidationHandler(context, localCallBack, credentials);
        SDKBaseHandler initWithEscrowKeyHandler = new InitWithEscrowKeyhandler(context, localCallBack, credentials);
        // The nested setNextHandler calls link the handlers inside out, starting from the
        // completion handler, and handle() on the outermost result starts the run.
        credentialHandler.setNextHandler(userInputInitValidationHandler.setNextHandler(initWithEscrowKeyHandler.setNextHandler(mLocalHandler))).handle(dataModel);
    }

  
}
