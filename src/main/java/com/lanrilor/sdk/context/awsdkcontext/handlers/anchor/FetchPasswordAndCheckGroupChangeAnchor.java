/*
 * Chain step that, unless the SSO mode is standAlone, initializes the anchor app and uses its SDK
 * manager for two checks. It detects a group id change and supplies a missing enrollment password.
 * When the group id has changed, the stored config settings are cleared and the service intent
 * helper is notified, and then the new id is saved. Errors reading from the anchor are logged and
 * the chain still advances, while a failure to initialize the anchor goes to the outer callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers.anchor;

import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.LanriLorSDKServiceIntentHelper;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.chain.ManagedAppChain;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.util.Logger;

public class FetchPasswordAndCheckGroupChangeAnchor extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack {
    private static final String TAG = "FetchPasswordAndCheckGr";
    private SDKContextHelper.AWContextCallBack callBack;
    private SDKDataModel dataModel;
    private ManagedAppChain.SDKContextDataCollector collector;

    public FetchPasswordAndCheckGroupChangeAnchor(ManagedAppChain.SDKContextDataCollector collector, SDKContextHelper.AWContextCallBack callBack) {
        this.collector = collector;
        this.callBack = callBack;
    }

    @Override // com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);
        String ssoMode = dataModel.getSSOMode();
        // A null mode also takes the anchor path, because "standAlone".equals(null) is false.
        if (!"standAlone".equals(ssoMode)) {
            mSdkContextHelper.initializeAnchorApp(0, this, this.collector.getAwAppContext());
        } else {
            handleNextHandler(dataModel);
        }
    }

    @Override // com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper.AWContextCallBack
    public void onSuccess(int requestCode, Object object) {
        SDKManager sdkManager = (SDKManager) object;
        try {
            String groupId = sdkManager.getGroupId();
            // The comparison must come before setGroupId below. Saving first would make the stored
            // and fetched ids match and hide the change.
            if (this.dataModel.isGroupIdChanged(groupId)) {
                Logger.d(TAG, "Login: group id change, clear sdk and app settings to fetch again.");
                this.dataModel.clearConfigSettings();
                new LanriLorSDKServiceIntentHelper(this.collector.getAwAppContext()).onGroupIDChangeDetected();
            }
            this.dataModel.setGroupId(groupId);
            // Only an empty or null stored password is replaced, and an empty enrollment password
            // leaves the stored one as it is.
            if (TextUtils.isEmpty(this.dataModel.getUserPass())) {
                String password = sdkManager.getSecureAppInfo().getEnrollmentPassword();
                if (!TextUtils.isEmpty(password)) {
                    this.dataModel.setPass(password);
                }
            }
        } catch (LanriLorSDKException exception) {
            // A failure partway through keeps earlier updates. If reading the secure app info
            // throws, the group id is already saved but the password is not filled.
            Logger.e(TAG, "Login: error retrieving the data; " + exception.getMessage());
        }
        // Runs whether or not the reads succeeded, so anchor read errors never stop the chain.
        handleNextHandler(this.dataModel);
    }

    @Override // com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper.AWContextCallBack
    public void onFailed(LanriLorSDKException exception) {
        this.callBack.onFailed(exception);
    }
}
