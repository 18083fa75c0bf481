/*
 * Sets up certificate pinning for the console host at the model's server URL. With no URL it
 * forwards at once. After initializing the shared CertPinningManager for that URL, it fetches
 * pinning data only when the host is pinned but not yet configured. On failure the chain stops
 * through the callback if pinning is enabled, and continues otherwise.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.text.TextUtils;

import com.lanrilor.certpinning.CertPinningManager;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKLoginDataCollector;
import com.lanrilor.util.Logger;

public class ConsoleCertPinningHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack {

    private CertPinningManager certPinningManager;
    private SDKLoginDataCollector configuration;
    private static final String TAG = "ConsoleCertPinningHandler";
    private SDKContextHelper.AWContextCallBack callBack;
    private SDKDataModel datamodel;

    public ConsoleCertPinningHandler(SDKLoginDataCollector configuration, SDKContextHelper.AWContextCallBack callBack) {
        this.configuration = configuration;
        this.callBack = callBack;
    }

    @Override
    public void handle(SDKDataModel datamodel) {
        this.datamodel = datamodel;
        reportProgress(datamodel);
        String serverUrl = datamodel.getAWSrvUrl();

        if (TextUtils.isEmpty(serverUrl)) {
            handleNextHandler(datamodel);
            return;
        }

        // The manager is kept in a field because onFailed reads isEnabled from it.
        certPinningManager = CertPinningManager.getInstance();
        certPinningManager.init(configuration.getAwAppContext(), serverUrl);
        // For example, a pinned host that is already configured skips the fetch, and so does a
        // host that is not pinned.
        if (!certPinningManager.isPinned() || certPinningManager.isConfigured()) {
            handleNextHandler(datamodel);
            return;
        }

        try {
            // Request context 0; onSuccess ignores the payload.
            mSdkContextHelper.fetchConsoleCertPinning(0, configuration.getAwAppContext(), datamodel.getAWSrvUrl(), this);
        } catch (LanriLorSDKException sdkException) {
            onFailed(sdkException);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException exception) {
        Logger.e(TAG, "exception while trying to cert pin console host ", exception);
        // certPinningManager is assigned in handle before the fetch that can lead here, so it is
        // non-null on this path.
        if (certPinningManager.isEnabled()) {
            callBack.onFailed(exception);
        } else {
            handleNextHandler(datamodel);
        }
    }

    @Override
    public void onSuccess(int context, Object data) {
        handleNextHandler(datamodel);
    }

}
