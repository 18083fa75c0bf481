/*
 * Asks the anchor app for an enterprise wipe as a best-effort step. It initializes the anchor app
 * with request context 1 through a new SDKContextHelper. On success it requests the wipe only when
 * the service is connected and the app is enrolled. Whether the wipe is requested, skipped or
 * fails, the chain continues with the stored data model.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.Logger;

public class AnchorRequestWipeHandler extends SDKBaseHandler
        implements SDKContextHelper.AWContextCallBack {

    private Context context;
    private SDKDataModel dataModel;

    public AnchorRequestWipeHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(SDKDataModel datamodel) {
        this.dataModel = datamodel;

        reportProgress(datamodel);
        SDKContextHelper sdkContextHelper = new SDKContextHelper();
        sdkContextHelper.initializeAnchorApp(1,
                this, context);
    }

    @Override
    public void onFailed(LanriLorSDKException exception) {
        Logger.e("SDK CLEAR APP:", " failed to trigger anchor clear through sdk manager");
        handleNextHandler(dataModel);
    }

    @Override
    public void onSuccess(int context, Object data) {
        // The data is cast to SDKManager without checking the context value, so every success
        // result is taken to carry one.
        SDKManager sdkManager = (SDKManager) data;
        try {
            if (SDKManager.isServiceConnected() && sdkManager.isEnrolled()) {
                sdkManager.requestEnterpriseWipe();
                Logger.w("SDK CLEAR APP:", "trigger anchor clear through sdk manager");
            }
        } catch (LanriLorSDKException exception) {
            // The return stops the chain from advancing twice, because onFailed already calls
            // handleNextHandler.
            onFailed(exception);
            return;
        }

        handleNextHandler(dataModel);
    }
}
