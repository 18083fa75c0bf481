/*
 * Makes sure an hmac token is present in the SDK secure preferences. When the stored token is
 * empty, the device is registered through SecureAppInfo, the new token is passed to
 * CertPinningManager, and it is committed to storage. An existing token is kept without contacting
 * the server. The results are status 61 on success, -1 with hmac_fetch_failed when registration
 * returns an empty token, and 62 with the communication error on LanriLorSDKException.
 */
package com.lanrilor.login.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.certpinning.CertPinningManager;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SecureAppInfo;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SecurePreferences;
import com.lanrilor.util.Logger;

public class SSORegistrationTask extends AbstractSDKTask {

    public SSORegistrationTask(Context context) {
        super(context);
    }

    @Override
    public String getTaskAction() {
        return "com.lanrilor.core.login.ACTION_SSO_REGISTRATION";
    }

    private final String logTag = this.getClass().getSimpleName();
    /**
     * These are filled lazily on first use and then reused by later execute() calls on the same
     * instance.
     */
    private SDKManager sdkManager = null;
    private SecureAppInfo appInfo = null;
    private SecurePreferences preferences = null;
    private String deviceUid = null;

    @Override
    public TaskResult execute() {
        SDKAppAuthenticator.getInstance(mContext).updateState(SDKAppAuthenticator.State.SSO_REGISTRATION_IN_PROGRESS);

        try {
            Logger.info(logTag, "SSO Session Registration started.");
            if (preferences == null) {
                preferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
            }
            // An empty stored token, such as the one SDKInitializationTask writes when the auth
            // mode changes, triggers a new registration.
            String hmac = preferences.getString("hmacToken", "");

            if (TextUtils.isEmpty(hmac)) {
                if (sdkManager == null) {
                    sdkManager = SDKManager.init(mContext);
                }
                if (appInfo == null) {
                    appInfo = sdkManager.getSecureAppInfo();
                }
                if (deviceUid == null) {
                    deviceUid = LanriLorDevice.getAwDeviceUid(mContext);
                }
                hmac = appInfo.register(deviceUid, false);
                // The token goes to the pinning manager before the emptiness check below, so an
                // empty result is passed on as well.
                CertPinningManager.getInstance().updateHmacToken(hmac);

                // This return leaves the authenticator in the in-progress state, because no
                // failure state is set on this path.
                if (TextUtils.isEmpty(hmac)) {
                    mTaskResult.setSuccess(false);
                    mTaskResult.setPayload(mContext.getString(R.string.hmac_fetch_failed));
                    mTaskResult.setStatusCode(-1);

                    return mTaskResult;
                }

                Logger.info(logTag, "HMAC fetched successfully.");
                // commit() writes synchronously, so the token is stored before success is
                // reported.
                preferences.edit().putString("hmacToken", hmac).commit();
            } else {
                Logger.info(logTag, "HMAC is already present");
            }
            // The payload is not set on success, so it keeps whatever value it held before.
            mTaskResult.setSuccess(true);
            mTaskResult.setStatusCode(61);

            SDKAppAuthenticator.getInstance(mContext).updateState(SDKAppAuthenticator.State.SSO_REGISTRATION_SUCCESS);
        } catch (LanriLorSDKException e) {
            Logger.error(logTag, "Exception occurred while registering SSO Session", e);
            mTaskResult.setSuccess(false);
            mTaskResult.setStatusCode(62);
            mTaskResult.setPayload(mContext.getString(R.string.communication_error));
            SDKAppAuthenticator.getInstance(mContext).updateState(SDKAppAuthenticator.State.SSO_REGISTRATION_FAILED);
        }

        Logger.info(logTag, "SSO Session Registration completed.");
        return mTaskResult;
    }

}
