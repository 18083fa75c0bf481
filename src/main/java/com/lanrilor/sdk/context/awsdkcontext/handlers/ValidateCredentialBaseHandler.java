/*
 * Base for credential-validation steps. It decides whether a run counts as a first-time login from
 * the subclass's context and the data model.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public abstract class ValidateCredentialBaseHandler extends SDKBaseHandler {

    protected Context context;

    private boolean isUserLoggedInAndRegistered(SDKDataModel dataModel) {
        return dataModel.isUserLogin() && dataModel.isAppRegistered();
    }

    /**
     * True for any context that is not a UnifiedPinAppContext, including null. Otherwise it is
     * true only when the user is uninitialized and is not both logged in and registered.
     */
    protected boolean isFirstTimeLogin(SDKDataModel dataModel) {
        return !isUnifiedPinContext() || (!dataModel.isUserInitialized() && !isUserLoggedInAndRegistered(dataModel));
    }

    protected boolean isUnifiedPinContext(){
        return context != null && context instanceof UnifiedPinAppContext;
    }

}
