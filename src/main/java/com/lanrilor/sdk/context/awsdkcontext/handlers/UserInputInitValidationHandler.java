/*
 * Chain step that validates the user's credential input with the unified PIN manager, choosing one
 * of four paths in handle. A first-time login skips ahead, and a returning user in IDLE state sets
 * the escrow key. A first login with username-password auth on an unlocked token key manager inits
 * with credentials, and anything else skips ahead. The two PIN-manager paths register this handler
 * as a listener and wait. The validation callbacks then unregister it and continue or fail.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.ComponentName;
import android.content.Context;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowRequestParams;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinStorage;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public class UserInputInitValidationHandler extends ValidateCredentialBaseHandler implements UnifiedPinManager.PinManagerListener{

    private SDKContextHelper.AWContextCallBack mCallBack;
    private SDKDataModel dataModel;
    /**
     * Supplies the suffix used as the user input, both when setting the escrow key and when
     * initializing with credentials.
     */
    private SDKContextHelper.AWCredentials credentials;

    public UserInputInitValidationHandler(Context context, SDKContextHelper.AWContextCallBack callback,
                                          SDKContextHelper.AWCredentials credentials) {
        this.context = context;
        this.mCallBack = callback;
        this.credentials = credentials;
    }

    /**
     * Reads the HMAC, console version, user id and server host from dataModel, so handle must
     * store the model before this runs.
     */
    private EscrowRequestParams getEscrowDataModel(){
        EscrowRequestParams escrowRequestParams = new EscrowRequestParams();
        escrowRequestParams.setHmacKey(dataModel.getAWHmac());
        escrowRequestParams.setVersion(dataModel.getConsoleVersion());
        escrowRequestParams.setEnrollmentUserId(dataModel.getUserId());
        escrowRequestParams.setServerHost(dataModel.getAWSrvUrl());
        escrowRequestParams.setServerUrl("");
        return escrowRequestParams;
    }

    /**
     * Depends on the global SDK context from SDKContextManager, so the result turns on state
     * outside this handler as well as the data model.
     */
    private boolean hasUserLoggedInBefore() {
        return SDKContextManager.getSDKContext().getCurrentState() == SDKContext.State.IDLE && dataModel.isUserInitialized();
    }

    /**
     * Registers this listener before setEscrowKey, so the validation response reaches this
     * handler.
     */
    private void init() {
        UnifiedPinManager upm = ((UnifiedPinAppContext) context).getUnifiedPinManager();
        upm.addListener(this);
        upm.setEscrowKey(getEscrowDataModel(), credentials.getCredential().getSuffix(), ((UnifiedPinAppContext) context).getTokenKeyManager().getAuthMetaData());
    }
    private boolean isFirstTimeLoginWithUserCredentials() {
        return !((UnifiedPinAppContext) context).getTokenKeyManager().isLocked() &&  !dataModel.isUserInitialized() &&
                dataModel.getAuthenticationType() == 2;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        this.reportProgress(dataModel);

        // The order of checks matters. Because the first-time check runs first, a context that is
        // not a UnifiedPinAppContext always skips ahead, so the later casts are reached only with
        // a unified PIN context.
        if(isFirstTimeLogin(dataModel)){
            handleNextHandler(dataModel);
        } else if(hasUserLoggedInBefore()){
            init();
        } else if(isFirstTimeLoginWithUserCredentials()){

            UnifiedPinManager upm = ((UnifiedPinAppContext) context).getUnifiedPinManager();
            upm.addListener(this);
            upm.initWithCredentials(UnifiedPinStorage.getInitPasscode(context),credentials.getCredential().getSuffix(), dataModel.getAuthInfo(credentials.getCredential().getSuffix(), 2));

        } else {
            this.handleNextHandler(dataModel);
        }
    }

    @Override
    public void handleNextHandler(SDKDataModel dataModel) {
        super.handleNextHandler(dataModel);
    }

    public void onTokenChange(UnifiedPinManager unifiedPinManager, UnifiedPinToken unifiedPinToken, UnifiedPinToken unifiedPinToken2) { }

    @Override
    public void onValidateInit(boolean valid) { }

    /**
     * A valid result marks the user authenticated and commits the temporary data. An invalid
     * result still continues the chain, but without those updates.
     */
    @Override
    public void onValidateInit(boolean valid, String uam) {
        ((UnifiedPinAppContext) context).getUnifiedPinManager().removeListener(this);
        if(valid){

            dataModel.setUserAuthenticated(true, true);
            dataModel.commitTemp();
        }
        handleNextHandler(dataModel);
    }

    /**
     * Unlike onValidateInit, an invalid rotation reports an init-rotation failure to the callback
     * and does not continue the chain.
     */
    @Override
    public void onValidateRotationResponse(boolean valid, String uam) {
        ((UnifiedPinAppContext) context).getUnifiedPinManager().removeListener(this);
        if(valid) {
            handleNextHandler(dataModel);
        } else {
            mCallBack.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_INIT_ROTATION_FAILURE));
        }
    }

    @Override
    public void onTokenResponse(ComponentName name, UnifiedPinManager unifiedPinManager, UnifiedPinToken unifiedPinToken) { }
}
