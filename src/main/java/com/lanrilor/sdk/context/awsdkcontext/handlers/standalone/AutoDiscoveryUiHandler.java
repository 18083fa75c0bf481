package com.lanrilor.sdk.context.awsdkcontext.handlers.standalone;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.Logger;

/**
 * Shows the email screen, whose address finds the server, when no server details are known.
 */
public class AutoDiscoveryUiHandler extends UiDetailsBase {
    private static final String TAG = "AutoDiscoveryUiHandler";

    public AutoDiscoveryUiHandler(DetailsCollector collector) {
        super(collector);
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);
        if (!dataModel.isSrvDetailsExists()) {
            Logger.d(TAG, "Login: start email validation activity.");
            callback.getDetails(AUTO_DISCOVERY, this);
        } else {
            handleNextHandler(dataModel);
        }
    }
}
