/*
 * Fetches the EULA body when the model says a check is needed, and otherwise passes straight on.
 * On failure the chain still continues if the user is already initialized; otherwise the failure
 * goes to the external callback and the chain stops.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public class CheckEulaHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack {

    private SDKContextHelper.AWContextCallBack mCallBack;
    private SDKDataModel mDataModel;

    public CheckEulaHandler(SDKContextHelper.AWContextCallBack callback) {
        mCallBack = callback;
    }

    @Override
    public void handle(SDKDataModel datamodel) {
        try {
            mDataModel = datamodel;

            reportProgress(mDataModel);
            if (!mDataModel.needCheckEula()) {
                handleNextHandler(mDataModel);
                return;
            }
            // Request context 1; onSuccess ignores the payload and only forwards the model.
            mSdkContextHelper.checkAndFetchEulaBody(1, this);
        } catch (LanriLorSDKException exception) {
            onFailed(exception);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException exception) {
        // mDataModel is set at the top of handle, so it is non-null when a failure comes back from
        // that request.
        if (mDataModel.isUserInitialized()) {
            handleNextHandler(mDataModel);
        } else {
            mCallBack.onFailed(exception);
        }
    }

    @Override
    public void onSuccess(int context, Object data) {
        handleNextHandler(mDataModel);
    }
}
