/*
 * Chain step that fetches the user's email from the console when the data model has none and the
 * user is not yet initialized. It sends the server URL, user id, device UID and HMAC. Otherwise,
 * or once the fetch succeeds, it moves to the next handler. A failed fetch goes to the
 * constructor's callback and stops the chain.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public class UserInformationFetchHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack {

    private final SDKContextHelper.AWContextCallBack callBack;
    private final Context context;
    private SDKDataModel dataModel;

    public UserInformationFetchHandler(SDKContextHelper.AWContextCallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
            this.dataModel = dataModel;
            this.reportProgress(dataModel);

            // TextUtils.isEmpty treats null and an empty string alike, so either one triggers the
            // fetch.
            if (TextUtils.isEmpty(dataModel.getEmail()) && !dataModel.isUserInitialized()) {
                mSdkContextHelper.getUserEmailInformationFromConsole(0, context, dataModel.getAWSrvUrl(), dataModel.getUserId(), LanriLorDevice.getAwDeviceUid(context), dataModel.getAWHmac(), this);
            } else {
                this.handleNextHandler(dataModel);
            }
    }

    @Override
    public void onFailed(LanriLorSDKException sdkException) {
        callBack.onFailed(sdkException);
    }

    @Override
    public void onSuccess(int requestCode, Object output) {
        handleNextHandler(dataModel);
    }
}
