/*
 * Asks the console for this device's enrollment status and records it in the model. The request is
 * skipped when no server details exist, settings were already fetched, or the UDID is already
 * marked registered. On success it stores whether enrollment is active and who manages the device,
 * then continues. Any failure, thrown or called back, goes to the external callback and stops the
 * chain.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.MDMStatusV1Message;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKLoginDataCollector;

public class DeviceIDValidationHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack {

    private SDKLoginDataCollector configuration;
    private SDKContextHelper.AWContextCallBack callback;
    private SDKDataModel dataModel;

    public DeviceIDValidationHandler(SDKLoginDataCollector configuration, SDKContextHelper.AWContextCallBack callback) {
        this.configuration = configuration;
        this.callback = callback;
    }

    @Override
    public void handle(SDKDataModel datamodel) {
        this.dataModel = datamodel;

        reportProgress(dataModel);
        if (!datamodel.isSrvDetailsExists()
                ||
                datamodel.isSDKSettingFetched()
                ||
                datamodel.isUDIDRegistered()) {
            handleNextHandler(dataModel);
            return;
        }

        try {
            // Request context 0, using the model's server URL and the device UID read for the app
            // context.
            mSdkContextHelper.requestConsoleStatus(0, configuration.getAwAppContext(), datamodel.getAWSrvUrl(), LanriLorDevice.getAwDeviceUid(configuration.getAwAppContext()), this);
        } catch (LanriLorSDKException exception) {
            onFailed(exception);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException exception) {
        callback.onFailed(exception);
    }

    @Override
    public void onSuccess(int context, Object data) {
        // The payload is cast to MDMStatusV1Message.Response; marking the UDID registered makes a
        // later run of this handler skip the query through the check at the top.
        MDMStatusV1Message.Response response =
                (MDMStatusV1Message.Response) data;
        dataModel.setUDIDRegistered(response.enrollmentStatus.isActive());
        dataModel.setManagedBy(response.managedBy);
        handleNextHandler(dataModel);
    }
}
