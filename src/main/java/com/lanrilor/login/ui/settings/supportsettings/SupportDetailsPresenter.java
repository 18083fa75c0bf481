/*
 * Supplies support details from the SDK data model and refreshes them from the server.
 * registerListener stores a single listener, hands it the cached details at once, then starts a
 * request. On success the response is stored in the data model and the listener is notified again.
 * A failure is only logged, so the cached details stay shown.
 */
package com.lanrilor.login.ui.settings.supportsettings;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.models.SupportDetails;
import com.lanrilor.util.Logger;

class SupportDetailsPresenter implements SupportDetailsSource, SDKContextHelper.AWContextCallBack {

    private final SDKContextHelper contextHelper = new SDKContextHelper();
    private final SDKDataModel dataModel = new SDKDataModelImpl();
    private final Context context;
    /**
     * Only one listener is kept; registering again replaces it.
     */
    private SupportDetailsListener listener;

    SupportDetailsPresenter(Context context) {
        this.context = context;
    }

    @Override
    public SupportDetails getSupportDetails() {
        return dataModel.getSupportDetails();
    }

    @Override
    public void registerListener(SupportDetailsListener listener) {
        this.listener = listener;
        listener.onSupportDetailsChanged(getSupportDetails());
        contextHelper.getSupportDetails(0, context, dataModel.getAWSrvUrl(), LanriLorDevice.getAwDeviceUid(context), this);
    }

    @Override
    public void onFailed(LanriLorSDKException exception) {
        Logger.e("failed to update the support setting", exception);
    }

    @Override
    public void onSuccess(int status, Object response) {
        // The response is cast to SupportDetails and saved before notifying, so getSupportDetails
        // returns it afterwards.
        SupportDetails supportDetails = (SupportDetails) response;
        dataModel.setSupportDetails(supportDetails);
        listener.onSupportDetailsChanged(supportDetails);
    }
}
