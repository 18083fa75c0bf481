/*
 * Validates the locally stored server address and group id against the console URL check. On
 * success, a local username, such as one taken from a QR code, becomes the model's user name with
 * remember-username turned on, and then the chain continues. Failures, thrown or reported, go to
 * the caller's callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers.standalone;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

public class ValidateServerDetailsHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack
{

    private SDKContextHelper.AWContextCallBack callBack;
    private SDKDataModel dataModel;

    public ValidateServerDetailsHandler(SDKContextHelper.AWContextCallBack contextCallBack)
    {
        callBack = contextCallBack;
    }

    @Override
    public void handle(SDKDataModel model)
    {
        dataModel = model;
        reportProgress(model);
        try
        {
            Pair<String, String> srvDetailsPair = model.getLocalSrvDetails();
            // With no stored pair, both server and group id are passed as null and the helper
            // decides how to treat them.
            String srv = (srvDetailsPair != null) ? srvDetailsPair.first : null;
            String groupId = (srvDetailsPair != null) ? srvDetailsPair.second : null;
            mSdkContextHelper.validateAWConsoleUrl(1, srv, groupId, this);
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
        // An empty local username leaves the model's user name and remember setting as they were.
        if (!TextUtils.isEmpty(dataModel.getLocalUsername()))
        {
            dataModel.setUserName(dataModel.getLocalUsername());
            dataModel.setRememberUserName(true);
        }
        handleNextHandler(dataModel);

    }
}
