/*
 * Chain step that runs an SDK upgrade for a user not yet initialized, using the data model's
 * current version. Initialized users go straight to the next handler. Failures go to the callback
 * given at construction and do not continue the chain.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public class UnifiedPinUpgradeHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack {

    private SDKContextHelper.AWContextCallBack callBack;
    private SDKDataModel dataModel;


    public UnifiedPinUpgradeHandler(SDKContextHelper.AWContextCallBack callback){
        this.callBack = callback;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        this.reportProgress(dataModel);

        if(!dataModel.isUserInitialized()){

            try {
                // A false return continues the chain at once. Otherwise this handler's onSuccess
                // or onFailed continues or ends it later.
                if (!mSdkContextHelper.updateSDKForUpgrade(0, dataModel.getCurrentVersion(), this)) {
                    this.handleNextHandler(dataModel);
                }
            } catch (LanriLorSDKException sdkException) {
                onFailed(sdkException);
            }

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
