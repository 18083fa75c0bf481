/*
 * Chain step that asks the console to unenroll this device, using the server URL and HMAC from the
 * data model and the device UID from the context. Success and failure both pass on to the next
 * handler, so unenrollment errors are logged but never stop the chain.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.Logger;

public class UnEnrollConsoleHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack {

    private Context context;
    private static final String TAG = "consoleUnEnrollHandler";
    /**
     * Saved in handle so the asynchronous callbacks forward the same model.
     */
    private SDKDataModel dataModel;

    public UnEnrollConsoleHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        this.reportProgress(dataModel);
        mSdkContextHelper.unEnrollDeviceFromConsole(0, context, dataModel.getAWSrvUrl(), LanriLorDevice.getAwDeviceUid(context),
                dataModel.getAWHmac(), this);
    }

    @Override
    public void onFailed(LanriLorSDKException sdkException) {
        Logger.e(TAG, "failed to unenroll from console", sdkException);
        handleNextHandler(dataModel);
    }

    @Override
    public void onSuccess(int requestCode, Object output) {
        handleNextHandler(dataModel);
    }
}
