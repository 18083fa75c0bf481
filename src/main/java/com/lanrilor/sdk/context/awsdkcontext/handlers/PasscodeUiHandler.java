/*
 * Chain step that asks the details collector for user input when three conditions hold: the user
 * is not initialized, the authentication type is not 0, and the token storage has no cached token.
 * Otherwise it continues the chain, first marking a validated type-2 user as authenticated.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKLoginDataCollector;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.UiDetailsBase;
import com.lanrilor.util.Logger;

public class PasscodeUiHandler extends UiDetailsBase {
    private static final String TAG = "PasscodeUiHandler";

    private Context context;

    public PasscodeUiHandler(DetailsCollector detailsCollector, SDKLoginDataCollector dataCollector){
        super(detailsCollector);
        context = dataCollector.getAwAppContext().getApplicationContext();
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);

        UnifiedPinToken storage = ((UnifiedPinAppContext)context).getTokenStorage().getCachedToken();
        if(!dataModel.isUserInitialized() && dataModel.getAuthenticationType() != 0 && storage == null) {
            if (dataModel.getAuthenticationType() == 1) {
                Logger.d(TAG, "Login: start passcode activity.");
                // Type 1 requests details kind 3; any other nonzero type requests kind 1.
                callback.getDetails(3, this);
            }  else {
                callback.getDetails(1, this);
            }
        } else {
            if(!dataModel.isUserInitialized() && dataModel.isCredentialValidated() && dataModel.getAuthenticationType() == 2){
                // Here no input screen is requested, so a credential already validated under type
                // 2 marks the user authenticated before moving on.
                dataModel.setUserAuthenticated(true, true);
            }
            handleNextHandler(dataModel);
        }
    }
}
