/*
 * Refreshes certificate pinning for the device-services host at the model's server URL. It
 * forwards at once when there is no URL, the host is not pinned, pinning is not configured yet, or
 * the model says no refresh is due. Otherwise it fetches device-service pinning with the model's
 * HMAC, marks the refresh complete on success and continues. Failures stop the chain through the
 * callback only when pinning is enabled.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.text.TextUtils;

import com.lanrilor.certpinning.CertPinningManager;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKLoginDataCollector;
import com.lanrilor.util.Logger;

public class DeviceServiceCertPinningHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack {

    private CertPinningManager certPinningManager;
    private SDKLoginDataCollector configuration;
    private static final String TAG = "ConsoleCertPinningHandler";
    private SDKContextHelper.AWContextCallBack callBack;
    private SDKDataModel dataModel;

    public DeviceServiceCertPinningHandler(SDKLoginDataCollector configuration, SDKContextHelper.AWContextCallBack callBack) {
        this.configuration = configuration;
        this.callBack = callBack;
    }

    @Override
    public void handle(SDKDataModel datamodel) {
        this.dataModel = datamodel;
        reportProgress(datamodel);

        String serviceUrl = datamodel.getAWSrvUrl();
        if (TextUtils.isEmpty(serviceUrl)) {
            handleNextHandler(datamodel);
            return;
        }

        certPinningManager = CertPinningManager.getInstance();
        certPinningManager.init(configuration.getAwAppContext(), serviceUrl);
        // isConfigured must be true here, the opposite of ConsoleCertPinningHandler, so this step
        // only refreshes pinning that is already set up.
        if (!certPinningManager.isPinned() || !certPinningManager.isConfigured() || !datamodel.isRefreshRequired("", 1)) {
            handleNextHandler(datamodel);
            return;
        }

        try {
            // Request context 0; success ignores the payload.
            mSdkContextHelper.fetchDeviceServiceCertPinning(0, configuration.getAwAppContext(), datamodel.getAWSrvUrl(), datamodel.getAWHmac(), this);
        } catch (LanriLorSDKException sdkException) {
            onFailed(sdkException);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException exception) {
        Logger.e(TAG, "exception while trying to cert pin device serevice host ", exception);
        // certPinningManager is set in handle before the fetch, so it is non-null when a failure
        // arrives.
        if (certPinningManager.isEnabled()) {
            callBack.onFailed(exception);
        } else {
            handleNextHandler(dataModel);
        }
    }

    @Override
    public void onSuccess(int context, Object data) {
        // Completion is recorded under the same key passed to isRefreshRequired, so a later run
        // can skip the fetch.
        dataModel.setRefreshCompleted("");
        handleNextHandler(dataModel);
    }

}
