/*
 * Fetches SDK and app settings when login needs them. The fetch runs only if the user is not
 * initialized, settings have not been fetched yet, and either the device UDID or the app is
 * registered; otherwise it forwards straight away. Success advances the chain with the stored
 * model, and failure goes to the external callback and stops it.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.Logger;

public class ConfigurationSdkHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack {
    private static final String TAG = "ConfigurationSdkHandler";
    private SDKContextHelper.ConfigSetting configSetting;
    private final SDKContextHelper.AWContextCallBack callBack;
    private SDKDataModel dataModel;

    public ConfigurationSdkHandler(SDKContextHelper.AWContextCallBack callBack, SDKContextHelper.ConfigSetting configSetting) {
        this.callBack = callBack;
        this.configSetting = configSetting;
    }


    @Override
    public void handle(SDKDataModel datamodel) {
        this.dataModel = datamodel;

        reportProgress(datamodel);

        // For example, a registered app with no initialized user and no fetched settings triggers
        // the fetch, while a model with settings already fetched skips it.
        if (!datamodel.isUserInitialized()
                &&
                !datamodel.isSDKSettingFetched()
                &&
                (datamodel.isUDIDRegistered() || datamodel.isAppRegistered())) {
            // Request context 1, with false and the setting given at construction; this handler
            // receives the result.
            mSdkContextHelper.configureSDKAndAppSetting(1,
                    false, configSetting, this);
        } else {
            handleNextHandler(datamodel);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException exception) {
        callBack.onFailed(exception);
    }

    @Override
    public void onSuccess(int context, Object data) {
        Logger.d(TAG, "Login: sdk configure success.");
        handleNextHandler(dataModel);
    }
}
