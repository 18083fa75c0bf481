/*
 * Asks the helper to resolve server details from an email address. On success, the response is
 * cast to a Pair of server and group id, which is stored as local server details together with the
 * email, and the chain continues. Errors, whether thrown by the request or reported later, go to
 * the caller's callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers.standalone;

import android.support.v4.util.Pair;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.util.Logger;

public class ValidateEmailHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack
{


    private static final String TAG = "ValidateEmailHandler";
    private SDKContextHelper.AWContextCallBack callBack;
    private String emailAddress;
    private SDKDataModel dataModel;

    public ValidateEmailHandler(SDKContextHelper.AWContextCallBack callback, String emailId)
    {
        callBack = callback;
        emailAddress = emailId;
    }

    @Override
    public void handle(SDKDataModel model)
    {
        dataModel = model;
        try
        {
            mSdkContextHelper.validateEmailAddressForServerDetails(1, emailAddress, this);
        }
        catch (LanriLorSDKException e)
        {
            onFailed(e);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException exception)
    {
        callBack.onFailed(exception);
    }

    @Override
    public void onSuccess(int requestedId, Object response)
    {
        // Unchecked cast: a response of another type throws ClassCastException here, and a null
        // response fails on the log line below.
        Pair<String, String> srvDetails = (Pair<String, String>) response;
        Logger.d(TAG, "srv: " + srvDetails.first + ", group id: " + srvDetails.second);
        dataModel.setLocalSrvDetails(srvDetails.first, srvDetails.second);
        // The email is recorded only after the lookup succeeds, so a failed lookup leaves the
        // model's email untouched.
        dataModel.setEmail(emailAddress);
        handleNextHandler(dataModel);
    }
}
