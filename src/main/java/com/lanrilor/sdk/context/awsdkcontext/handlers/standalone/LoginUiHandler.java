package com.lanrilor.sdk.context.awsdkcontext.handlers.standalone;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKLoginDataCollector;
import com.lanrilor.util.Logger;

/**
 * Shows the login screen when the data model needs the user to log in.
 */
public class LoginUiHandler extends UiDetailsBase {
    private static final String TAG = "LoginUiHandler";

    private Context context;

    public LoginUiHandler(DetailsCollector collector, SDKLoginDataCollector dataCollector) {
        super(collector);
        context = dataCollector.getAwAppContext().getApplicationContext();
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);
        if (dataModel.isLoginUiRequired(context)) {
            Logger.d(TAG, "Login: start login activity.");
            callback.getDetails(LOGIN_DETAILS, this);
        } else {
            handleNextHandler(dataModel);
        }
    }
}
