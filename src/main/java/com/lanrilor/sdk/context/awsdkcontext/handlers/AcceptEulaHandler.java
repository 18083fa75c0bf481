/*
 * Accepts the EULA whose id was given at construction and advances the chain on success. Failures,
 * whether thrown at once or delivered later, go to the external callback and stop the chain.
 * dataModel is kept so that onSuccess forwards the same model.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public class AcceptEulaHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack {
    private SDKContextHelper.AWContextCallBack callBack;
    private SDKDataModel dataModel;
    private long eulaId;

    public AcceptEulaHandler(SDKContextHelper.AWContextCallBack callback, long id) {
        callBack = callback;
        eulaId = id;
    }
    @Override
    public void handle(SDKDataModel datamodel) {
        this.dataModel = datamodel;
        try {
            // The helper can throw before any callback arrives, and that case joins the same
            // onFailed path.
            mSdkContextHelper.acceptEula(0, eulaId, this);
        } catch (LanriLorSDKException exception) {
            onFailed(exception);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException exception) {
        callBack.onFailed(exception);
    }

    @Override
    public void onSuccess(int context, Object data) {
        handleNextHandler(dataModel);
    }
}
