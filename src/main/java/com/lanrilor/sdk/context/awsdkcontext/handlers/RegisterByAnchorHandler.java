/*
 * Chain step that, when SSO registration is required, first initializes through the anchor app as
 * request 1 and then registers through it as request 2. It advances the chain only after request 2
 * succeeds. continueOnFail decides whether a failure at either step skips ahead in the chain or is
 * reported to the caller's callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public class RegisterByAnchorHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack {
    private SDKContextHelper.AWContextCallBack callBack;
    private SDKDataModel dataModel;
    /**
     * When true, failures continue the chain instead of ending it through callBack.
     */
    private boolean continueOnFail;
    private Context context;

    public RegisterByAnchorHandler(SDKContextHelper.AWContextCallBack callBack, boolean continueOnFail, Context context) {
        this.callBack = callBack;
        this.continueOnFail = continueOnFail;
        this.context = context;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);

        /**
         * Initialize the app context via the anchor app first when SSO registration is required
         */
        if (dataModel.isSSORegisterRequired()) {
            mSdkContextHelper.initializeAnchorApp(1, this, context);
        } else {
            handleNextHandler(dataModel);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        if (continueOnFail) {
            handleNextHandler(dataModel);
        } else {
            callBack.onFailed(e);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        if (requestCode == 1) {
            /**
             * After initializing the anchor app context, register via the anchor app.
             */
            try {
                mSdkContextHelper.registerByAnchorApp(2, this);
            } catch (LanriLorSDKException e) {
                // A synchronous throw from registerByAnchorApp takes the same path as an
                // asynchronous failure, so continueOnFail applies to both.
                onFailed(e);
            }
        } else if (requestCode == 2) {
            handleNextHandler(dataModel);
        }
    }
}
