/*
 * Processes scanned QR code data with QrCodeProcessTask, then cleans up the server URL from the
 * result Bundle and stores it, along with the group id, in the helper's data model. The whole
 * Bundle is returned with the request code. A failed task throws
 * SDK_CONTEXT_VALIDATE_QR_CODE_FAILED, which onError passes on to the callback.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.os.Bundle;
import android.util.Pair;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.task.QrCodeProcessTask;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextManager;

class ValidateQrCodeCallable extends SDKContextCallable {

    final SDKContextHelper helper;
    final String qrCodeData;
    final int requestCode;

    ValidateQrCodeCallable(SDKContextHelper helper,
                           SDKContextHelper.AWContextCallBack callback,
                           String qrCodeData,
                           int requestCode) {
        super(callback);
        this.helper = helper;
        this.qrCodeData = qrCodeData;
        this.requestCode = requestCode;
    }

    @Override
    public Pair<Integer, Object> call() throws LanriLorSDKException {
        return validateQrCode();
    }

    public Pair<Integer, Object> validateQrCode() throws LanriLorSDKException {
        TaskResult result = new QrCodeProcessTask(SDKContextManager.getSDKContext().getContext(), qrCodeData).execute();
        if (!result.isSuccess()) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_VALIDATE_QR_CODE_FAILED);
        }
        // The payload must be a Bundle with "ServerURL" and "gid" entries.
        Bundle bundle = (Bundle) result.getPayload();
        String url = bundle.getString("ServerURL");
        if (!url.toLowerCase().trim().startsWith("https://")) {
            url = "https://" + url.trim();
        } else {
            url = url.toLowerCase().trim();
        }
        // The EULA jobs later read this stored value as their server URL.
        helper.dataModel.setAWSrvUrl(url);
        helper.dataModel.setGroupId(bundle.getString("gid"));
        // The original Bundle is returned, so the caller still sees the URL as it was before the
        // cleanup.
        return createResult(requestCode, result.getPayload());
    }
}
