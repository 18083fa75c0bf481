/*
 * Chain step that takes the server URL, group id, user name, user id and SSO mode from the anchor
 * app. handle contacts the anchor unless the model is already standAlone with a server URL.
 * onSuccess copies whatever details the anchor returns, and resolveSSOMode then maps the anchor's
 * SSO status onto the model's mode and advances the chain. When the anchor cannot be initialized,
 * or reports that it is unavailable, not enrolled or failed, handleStandaloneMode switches to
 * standAlone if that is allowed. Otherwise it fails with SDK_NO_ANCHOR_APP_FAILED.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers.anchor;

import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.SsoSessionReturnCode;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.chain.ManagedAppChain;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.util.Logger;

public class FetchSrvDetailsAnchor extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack {
    private static final String HTTPS_SCHEME = "https://";
    private static final String HTTP_SCHEME = "http://";
    private static final String TAG = "FetchSrvDetailsAnchor";
    private SDKContextHelper.AWContextCallBack callBack;
    private SDKDataModel dataModel;
    /**
     * Decides whether a missing or unusable anchor app downgrades the run to standAlone mode or
     * ends the chain.
     */
    private boolean isStandaloneAllowed;
    private ManagedAppChain.SDKContextDataCollector collector;

    public FetchSrvDetailsAnchor(ManagedAppChain.SDKContextDataCollector collector, SDKContextHelper.AWContextCallBack callBack, boolean isStandaloneAllowed) {
        this.collector = collector;
        this.isStandaloneAllowed = isStandaloneAllowed;
        this.callBack = callBack;
    }

    /**
     * Either switches the model to standAlone and advances, or reports failure to the outer
     * callback; this step ends on both paths.
     */
    private void handleStandaloneMode() {
        if (this.isStandaloneAllowed) {
            this.dataModel.setSSOMode("standAlone");
            handleNextHandler(this.dataModel);
            return;
        }
        this.callBack.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_NO_ANCHOR_APP_FAILED));
    }

    private void resolveSSOMode(SDKManager sdkManager) {
        // A null status throws NullPointerException in the switch below.
        SsoSessionReturnCode result = sdkManager.getSSOStatus();
        Logger.d(TAG, "Login: resolve SSO mode, result code is: " + result);
        switch (result) {
            case SUCCESS:
                this.dataModel.setSSOMode("sso");
                break;
            case SSO_MODE_DISABLED:
                this.dataModel.setSSOMode("ssoDisabled");
                break;
            case BROKER_APP_NOT_AVAILABLE:
            case BROKER_APP_NOT_ENROLLED:
            case FAIL:
                handleStandaloneMode();
                return;
            // Codes not listed leave the stored mode unchanged, and the chain still advances.
            default:
                break;
        }
        handleNextHandler(this.dataModel);
    }

    @Override // com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);
        // Example: with mode standAlone and an empty server URL the anchor is still contacted, so
        // the URL can be filled in. With mode standAlone and a URL present, the anchor is skipped.
        if (!"standAlone".equals(dataModel.getSSOMode()) || TextUtils.isEmpty(dataModel.getAWSrvUrl())) {
            mSdkContextHelper.initializeAnchorApp(0, this, this.collector.getAwAppContext());
        } else {
            handleNextHandler(dataModel);
        }
    }

    @Override // com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper.AWContextCallBack
    public void onSuccess(int requestCode, Object object) {
        SDKManager sdkManager = (SDKManager) object;
        try {
            String serverAddressFromSSO = sdkManager.getServerName();
            int serverPortFromSSO = sdkManager.getServerPort();
            if (!TextUtils.isEmpty(serverAddressFromSSO)) {
                String serverAddressFromSSO2 = serverAddressFromSSO.toLowerCase().trim();
                if (!serverAddressFromSSO2.startsWith("https://") && !serverAddressFromSSO2.startsWith(HTTP_SCHEME)) {
                    serverAddressFromSSO2 = "https://" + serverAddressFromSSO2;
                }
                if (serverPortFromSSO > 0 && serverPortFromSSO != 443 && serverPortFromSSO != 80) {
                    serverAddressFromSSO2 = serverAddressFromSSO2 + ":" + serverPortFromSSO;
                }
                this.dataModel.setAWSrvUrl(serverAddressFromSSO2);
                // The source is marked ANCHOR only when the anchor actually supplied an address.
                this.dataModel.setSrvDetailSource(SDKDataModel.ServerSource.ANCHOR);
            }
            String groupId = sdkManager.getGroupId();
            String userNameFromSso = sdkManager.getSecureAppInfo().getEnrollmentUsername();
            // Empty values from the anchor never overwrite what the model already holds.
            if (!TextUtils.isEmpty(groupId)) {
                this.dataModel.setGroupId(groupId);
            }
            if (!TextUtils.isEmpty(userNameFromSso)) {
                this.dataModel.setUserName(userNameFromSso);
            }
            try {
                String userIdString = sdkManager.getSecureAppInfo().getUserID();
                // Long.parseLong throws NumberFormatException for a null, empty or non-numeric id,
                // which leaves the stored user id unchanged.
                long userId = Long.parseLong(userIdString);
                this.dataModel.setUserId(userId);
            } catch (NumberFormatException exception) {
                Logger.e(TAG, "Login: NumberFormatException for user id.");
            }
            Logger.d(TAG, "Login: server details fetch successfully from anchor app.");
        } catch (LanriLorSDKException e) {
            Logger.e(TAG, "Login: error retrieving the data");
        }
        resolveSSOMode(sdkManager);
    }

    @Override // com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper.AWContextCallBack
    public void onFailed(LanriLorSDKException exception) {
        handleStandaloneMode();
    }
}
