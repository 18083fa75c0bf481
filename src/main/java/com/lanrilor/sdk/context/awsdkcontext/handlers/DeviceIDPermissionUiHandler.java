/*
 * Asks the UI collector for the phone-state permission screen, request code 10, when the device
 * UDID is not yet stored, the device has telephony, and READ_PHONE_STATE is not granted. In every
 * other case it forwards the model. The application context is kept so that the handler holds no
 * activity reference.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.UiDetailsBase;

public class DeviceIDPermissionUiHandler extends UiDetailsBase {

    private Context context;

    public DeviceIDPermissionUiHandler(DetailsCollector collector, Context context) {
        super(collector);
        this.context = context.getApplicationContext();
    }

    @Override
    public void handle(SDKDataModel datamodel) {
        this.dataModel = datamodel;
        reportProgress(dataModel);
        if (shouldRun()) {
            callback.getDetails(10, this);
        } else {
            handleNextHandler(dataModel);
        }
    }

    /**
     * A missing TelephonyManager, or PHONE_TYPE_NONE on a device without a radio, counts as no
     * IMEI.
     */
    protected boolean isIMIEAvailableOnDevice() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService
                (Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager
                .PHONE_TYPE_NONE;
    }

    protected boolean shouldRun() {
        // All three conditions must hold; for example, a phone that already has the permission
        // returns false, and the UI step is skipped.
        return !dataModel.isDeviceUDIDInitialized(context) &&
                isIMIEAvailableOnDevice() &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
    }
}
