/*
 * Makes sure the device UID is stored before the chain moves on. If the model says the UID is
 * already initialized, it forwards at once; otherwise it asks the helper to initialize the anchor
 * app with request context 0 and itself as callback. On success it reads the UID from the returned
 * SDKManager, saves it and forwards. On failure it still forwards, so a missing UID never stops
 * the chain. mDataModel carries the model from handle to the later callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.chain.ManagedAppChain;

public class AWDeviceIDHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack {

    private ManagedAppChain.SDKContextDataCollector mContextCollector;
    private SDKDataModel mDataModel;

    public AWDeviceIDHandler(ManagedAppChain.SDKContextDataCollector collector) {
        mContextCollector = collector;
    }

    @Override
    public void handle(SDKDataModel datamodel) {
        mDataModel = datamodel;

        reportProgress(datamodel);
        if (datamodel.isDeviceUDIDInitialized(mContextCollector.getAwAppContext())) {
            handleNextHandler(datamodel);
            return;
        }

        mSdkContextHelper.initializeAnchorApp(0,
                this, mContextCollector.getAwAppContext());
    }

    @Override
    public void handleNextHandler(SDKDataModel model) {

        super.handleNextHandler(model);
    }

    @Override
    public void onFailed(LanriLorSDKException exception) {
        this.handleNextHandler(mDataModel);
    }

    @Override
    public void onSuccess(int context, Object data) {
        // Only results tagged with context 0, the value passed to initializeAnchorApp, are acted
        // on; any other context leaves the chain stalled here.
        if (context == 0) {
            SDKManager sdkManager = (SDKManager) data;
            try {
                String deviceId = sdkManager.getDeviceUid();
                LanriLorDevice.saveDeviceUid(mContextCollector.getAwAppContext(), deviceId);
                this.handleNextHandler(mDataModel);
            } catch (LanriLorSDKException e) {
                // A failure to read or save the UID goes through onFailed, which still advances
                // the chain.
                onFailed(e);
            }
        }
    }
}
