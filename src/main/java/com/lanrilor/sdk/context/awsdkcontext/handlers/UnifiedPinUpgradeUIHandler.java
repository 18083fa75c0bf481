/*
 * Chain step for a user not yet initialized who has no cached unified PIN token. Depending on the
 * authentication type, it may ask the details collector for input to validate SSO before an
 * upgrade, and the collector receives this handler as the target of its request. In all other
 * cases it passes straight to the next handler.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.UiDetailsBase;
import com.lanrilor.util.Logger;

public class UnifiedPinUpgradeUIHandler extends UiDetailsBase {

    private Context context;

    public UnifiedPinUpgradeUIHandler(DetailsCollector callBack, SDKContextHelper.InitSettings initSettings) {
        super(callBack);
        // This context must be a UnifiedPinAppContext, because handle casts it to read the token
        // storage.
        context = initSettings.getAwAppContext();
    }


    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        this.reportProgress(dataModel);
        UnifiedPinToken token = ((UnifiedPinAppContext) context).getTokenStorage().getCachedToken();

        if(!dataModel.isUserInitialized() && token == null){

           // Request 4 serves authentication type 1 and request 7 serves type 2. Each applies only
           // when SSO is on in settings and the SSO mode is not standAlone. For example, type 2
           // with mode standAlone falls through to the next handler.
           if(dataModel.getAuthenticationType() == 1 && dataModel.getSSOStatusFromSettings() && !("standAlone").equals(dataModel.getSSOMode())){
               Logger.d("UnifiedPinUpgradeUIHandler: validate SSO for upgrade for passcode.");
               callback.getDetails(4, this);
           } else if(dataModel.getAuthenticationType() == 2 && dataModel.getSSOStatusFromSettings() && !("standAlone").equals(dataModel.getSSOMode())){
               Logger.d("UnifiedPinUpgradeUIHandler: validate SSO for upgrade for username password.");
               callback.getDetails(7, this);
           } else {
               this.handleNextHandler(dataModel);
           }

        } else {
            this.handleNextHandler(dataModel);
        }
    }

}
