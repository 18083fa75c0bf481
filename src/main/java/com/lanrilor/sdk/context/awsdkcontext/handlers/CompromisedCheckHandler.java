/*
 * Checks whether the device is compromised before the chain goes on, when the model requires it.
 * For an initialized user the check runs in the background, results go to
 * CompromiseDetectedListener, and the chain advances at once. Otherwise handle blocks on the
 * detector's pending result and either advances or fails with SDK_CONTEXT_DEVICE_ROOTED. An
 * interrupted or failed wait is reported as SDK_RES_UNEXPECTED_EXCEPTION.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.core.security.CompromiseDetector;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.Logger;

import java.util.concurrent.ExecutionException;

public class CompromisedCheckHandler extends SDKBaseHandler {

    private static final String TAG = "CompromisedCheckHandler";
    private SDKContextHelper.AWContextCallBack mCallBack;
    private Context context;
    private SDKDataModel dataModel;
    private CompromiseDetector compromiseDetector;
    private boolean isUserInitialized;

    public CompromisedCheckHandler(Context context, SDKContextHelper.AWContextCallBack callBack, CompromiseDetector compromiseDetector) {
        mCallBack = callBack;
        this.context = context;
        this.compromiseDetector = compromiseDetector;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;

        reportProgress(dataModel);
        if (!dataModel.isCompromiseCheckRequired()) {
            handleNextHandler(dataModel);
            return;
        }

        isUserInitialized = dataModel.isUserInitialized();
        if (isUserInitialized) {
            // The async check is started before forwarding, so the check does not hold up the
            // chain.
            compromiseDetector.checkAsync(context, new CompromiseDetectedListener(this), CompromiseDetector.RootCheckType.LANRILOR_ROOT_DETECTION);
            handleNextHandler(dataModel);
        } else {
            try {
                // get() blocks the calling thread until the detector's result is ready.
                CompromiseDetector.CheckResult checkResult = compromiseDetector.getResult().get();
                handleResult(checkResult.isCompromised());
            } catch (InterruptedException | ExecutionException e) {
                Logger.e(TAG, "Failed to detect root status", e);
                mCallBack.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION));
            }
        }
    }

    /**
     * A compromised device ends the chain through the callback; a clean one continues with the
     * model stored in handle.
     */
    private void handleResult(boolean isCompromised) {
        if (isCompromised) {
            mCallBack.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_DEVICE_ROOTED));
        } else {
            Logger.d(TAG, "Login: Device not compromised!");
            handleNextHandler(dataModel);
        }
    }
}
