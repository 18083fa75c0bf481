/*
 * Asks the UI collector to show the EULA screen, request code 2, when the model says a EULA is
 * required and a EULA response is present; otherwise the model passes to the next handler.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.UiDetailsBase;
import com.lanrilor.util.Logger;

public class EulaUiHandler extends UiDetailsBase {
    private static final String TAG = "EulaUiHandler";

    public EulaUiHandler(DetailsCollector collector) {
        super(collector);
    }

    @Override
    public void handle(SDKDataModel datamodel) {
        this.dataModel = datamodel;
        reportProgress(dataModel);

        // A required EULA with no fetched response is skipped rather than shown without content.
        if (dataModel.isEulaRequired() && dataModel.getEulaResponse() != null) {
            Logger.d(TAG, "Login: start eula activity.");
            callback.getDetails(2, this);
        } else {
            handleNextHandler(dataModel);
        }
    }
}
