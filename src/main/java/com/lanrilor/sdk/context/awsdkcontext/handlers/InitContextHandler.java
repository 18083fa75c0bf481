/*
 * Chain step that initializes the SDK context when static-key initialization applies or the user
 * input type for init is 0, and otherwise passes the shared data model straight on. The handler is
 * its own callback. On success, onSuccess resumes the chain with the model that handle stored. A
 * failure goes to the caller's callback and does not continue the chain.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.Logger;

public class InitContextHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack {
    private static final String TAG = "InitContextHandler";

    private SDKContextHelper.InitSettings initSettings;
    private SDKContextHelper.AWContextCallBack callBack;
    private SDKDataModel dataModel;

    public InitContextHandler(SDKContextHelper.InitSettings initSettings, SDKContextHelper.AWContextCallBack callBack) {
        this.initSettings = initSettings;
        this.callBack = callBack;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);

        if (dataModel.isStaticKeyInitialization(this.initSettings.getAwAppContext()) ||
                dataModel.getUserInputTypeForInit() == 0) {
            // Request code 1 is not checked by onSuccess, which continues the chain on any
            // success.
            mSdkContextHelper.initialize(this.initSettings, 1, this);
        } else {
            handleNextHandler(dataModel);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        callBack.onFailed(e);
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        Logger.d(TAG, "Login: Initialize SDK Context success.");
        handleNextHandler(dataModel);
    }
}
