/*
 * Makes sure an HMAC token for SSO registration exists in the SDK's secure preferences under
 * "hmacToken". If one is already stored, the task succeeds without calling the SDK. Otherwise it
 * registers the device UID through the SDK manager's secure app info, applies the returned token
 * to the cert-pinning manager, and stores it. Results are 61 for success, -1 when registration
 * returns an empty token, and 62 with a failure message when the SDK throws LanriLorSDKException.
 */
package com.lanrilor.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.certpinning.CertPinningManager;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SecureAppInfo;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SecurePreferences;
import com.lanrilor.util.Logger;

/**
 * The implementation of SSO Registration using HMAC Token.
 */
public class SsoRegistrationTask extends AbstractSDKTask
{
    private final String logTag = getClass().getSimpleName();
    /**
     * These four collaborators are fetched lazily on first need and reused if execute runs again
     * on the same instance.
     */
    private SDKManager sdkManager = null;
    private SecureAppInfo secureAppInfo = null;
    private SecurePreferences securePreferences = null;
    private String deviceUid = null;

    public SsoRegistrationTask(Context context)
    {
        super(context);
    }

    @Override
    public TaskResult execute()
    {
        try
        {
            Logger.i(logTag, "SSO Session Registration started.");

            //Get Secure Preferences
            if (securePreferences == null)
            {
                securePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
            }

            //Check if we already have the HMAC token in Secure Preferences.
            String hmacToken = securePreferences.getString("hmacToken", "");

            // An empty stored token triggers registration; a non-empty one skips every SDK call
            // below.
            if(TextUtils.isEmpty(hmacToken))
            {
                if(sdkManager == null)
                {
                    sdkManager = SDKManager.init(mContext);
                }

                if(secureAppInfo == null)
                {
                    secureAppInfo = sdkManager.getSecureAppInfo();
                }

                if(deviceUid == null)
                {
                    deviceUid = LanriLorDevice.getAwDeviceUid(mContext);
                }

                hmacToken = secureAppInfo.register(deviceUid, true);
                // applyHost receives the token before the emptiness check, so it is called even
                // when registration returned an empty value.
                CertPinningManager.getInstance().applyHost(hmacToken);

                //HMAC Token check
                if (!TextUtils.isEmpty(hmacToken))
                {
                    Logger.i(logTag,"HMAC fetched successfully.");
                    // Only a non-empty token is stored, so after a failed registration the key
                    // stays empty and the next run registers again.
                    securePreferences.edit().putString("hmacToken",
                            hmacToken).commit();
                }
                else
                {
                    mTaskResult.setIsSuccess(false);
                    mTaskResult.setPayload(mContext.getString(R.string.could_not_do_registration_error));
                    mTaskResult.setStatus(-1);
                    return mTaskResult;
                }
            }
            else
            {
                Logger.i(logTag, "HMAC is already present");
            }

            // No payload is set on this success path; only failures set a message.
            mTaskResult.setIsSuccess(true);
            mTaskResult.setStatus(61);
        }
        catch (LanriLorSDKException e)
        {
            Logger.e(logTag, "Exception occurred while registering SSO Session", e);
            mTaskResult.setIsSuccess(false);
            mTaskResult.setStatus(62);
            mTaskResult.setPayload(mContext.getString(R.string.sso_session_registration_failed));
        }

        Logger.i(logTag, "SSO Session Registration completed.");
        return mTaskResult;
    }


    @Override
    public String getTaskAction()
    {
        return "com.lanrilor.core.login.ACTION_SSO_REGISTRATION";
    }
}
