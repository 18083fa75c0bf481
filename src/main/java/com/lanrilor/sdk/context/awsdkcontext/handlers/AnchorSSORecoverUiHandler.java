package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.UiDetailsBase;
import com.lanrilor.util.Logger;

/**
 * In SSO mode, asks the anchor app to recover the SSO session when the user is not authenticated.
 */
public class AnchorSSORecoverUiHandler extends UiDetailsBase {
    private static final String TAG = "AnchorSSORecoverUiHandler";

    public AnchorSSORecoverUiHandler(DetailsCollector collector) {
        super(collector);
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);
        if ("sso".equals(dataModel.getSSOMode()) && !dataModel.isUserAuthenticated()) {
            Logger.d(TAG, "Login: ask anchor app to recover the SSO session.");
            callback.getDetails(SSO_DETAILS, this);
        } else {
            handleNextHandler(dataModel);
        }
    }
}
