package com.lanrilor.sdk.context.awsdkcontext.handlers.standalone;

import android.text.TextUtils;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.Logger;

/**
 * Shows the server details screen when a server URL is known but the group ID is missing.
 */
public class EnrolmentDetailsUiHandler extends UiDetailsBase {
    private static final String TAG = "EnrolmentDetailsUiHandler";

    public EnrolmentDetailsUiHandler(DetailsCollector collector) {
        super(collector);
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);
        if (!dataModel.isSrvDetailsExists() && !TextUtils.isEmpty(dataModel.getAWSrvUrl())) {
            Logger.d(TAG, "Login: start server details activity.");
            callback.getDetails(SRV_DETAILS, this);
        } else {
            handleNextHandler(dataModel);
        }
    }
}
