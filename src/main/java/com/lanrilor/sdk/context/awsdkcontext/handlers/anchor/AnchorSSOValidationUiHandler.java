/*
 * Chain step that, in SSO mode, starts the anchor app and decides whether the user must go through
 * its validation UI. handle stores the data model and branches on the SSO mode. The "sso" branch
 * initializes the anchor app with this object as the callback, and onSuccess then checks the
 * session through checkSSOValidate. The chain advances when the SSO session is valid or the user
 * is already authenticated. Otherwise the details collector is asked for input with request code
 * 4, and the chain does not advance from here.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers.anchor;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.chain.ManagedAppChain;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.UiDetailsBase;
import com.lanrilor.util.Logger;

public class AnchorSSOValidationUiHandler extends UiDetailsBase implements SDKContextHelper.AWContextCallBack {
    private static final String TAG = "AnchorSSOValidationUiHandler";
    /**
     * Outer callback that receives every failure this step raises or forwards.
     */
    private SDKContextHelper.AWContextCallBack awCallBack;
    private ManagedAppChain.SDKContextDataCollector collector;
    /**
     * When false, a standAlone SSO mode ends the chain with SDK_NO_ANCHOR_APP_FAILED instead of
     * skipping ahead.
     */
    private boolean isStandAloneAllowed;

    public AnchorSSOValidationUiHandler(SDKContextHelper.AWContextCallBack awContextCallBack, ManagedAppChain.SDKContextDataCollector collector, UiDetailsBase.DetailsCollector callback, boolean isStandAloneAllowed) {
        super(callback);
        this.awCallBack = awContextCallBack;
        this.collector = collector;
        this.isStandAloneAllowed = isStandAloneAllowed;
    }

    @Override // com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper.AWContextCallBack
    public void onSuccess(int requestCode, Object object) {
        // The anchor-app callback must deliver an SDKManager; any other type throws
        // ClassCastException.
        SDKManager sdkManager = (SDKManager) object;
        checkSSOValidate(sdkManager);
    }

    @Override // com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper.AWContextCallBack
    public void onFailed(LanriLorSDKException ex) {
        this.awCallBack.onFailed(ex);
    }

    @Override // com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.UiDetailsBase
    public void handle(SDKDataModel dataModel) {
        // Stored because checkSSOValidate runs later, from the anchor callback, and reads this
        // field.
        this.dataModel = dataModel;
        reportProgress(dataModel);
        String ssoMode = dataModel.getSSOMode();
        // A null mode throws NullPointerException here, because a switch on a String calls
        // hashCode.
        switch (ssoMode) {
            case "sso":
                mSdkContextHelper.initializeAnchorApp(0, this, this.collector.getAwAppContext());
                return;
            case "ssoDisabled":
                handleNextHandler(dataModel);
                return;
            case "standAlone":
                if (this.isStandAloneAllowed) {
                    handleNextHandler(dataModel);
                    return;
                } else {
                    onFailed(new LanriLorSDKException(SDKStatusCode.SDK_NO_ANCHOR_APP_FAILED));
                    return;
                }
            // An unrecognized mode returns without advancing the chain and without reporting a
            // failure.
            default:
                return;
        }
    }

    private void checkSSOValidate(SDKManager sdkManager) {
        try {
            boolean isSSOSessionValid = sdkManager.isSSOSessionValid();
            // Either a valid anchor session or an already authenticated user is enough to skip the
            // validation UI.
            if (isSSOSessionValid || this.dataModel.isUserAuthenticated()) {
                handleNextHandler(this.dataModel);
                return;
            }
            Logger.d(TAG, "Login: Call anchor app validation UI");
            this.callback.getDetails(4, this);
        } catch (LanriLorSDKException ex) {
            // A failure reading the session state is reported like any other failure, through the
            // outer callback.
            onFailed(ex);
        }
    }
}
