/*
 * Initializes the shared SDKContext when it is idle. It then turns the SSO status from SDKManager
 * into a result whose payload is either an authentication mode ("ssoDisabled", "sso" or
 * "standAlone") or an error message. A successful mode is saved to the secure preferences. When
 * the mode differs from the stored one, the stored hmac token is blanked, which makes
 * SSORegistrationTask register again, since it fetches a token whenever the stored one is empty.
 * The task finishes by setting the authenticator state to success or failure.
 */
package com.lanrilor.login.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SsoSessionReturnCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SDKInitializationTask extends AbstractSDKTask {

    public SDKInitializationTask(Context context, MasterKeyManager masterKeyManager) {
        super(context);
        this.masterKeyManager = masterKeyManager;
    }

    @Override
    public String getTaskAction() {
        return "com.airwtach.core.login.ACTION_SDK_INITIALIZATION";
    }

    private MasterKeyManager masterKeyManager;
    private String configValue;
    private final String logTag = SDKInitializationTask.class.getSimpleName();
    /**
     * This function actually executes the SDK Initilization task.
     *
     * @return {@link TaskResult}
     */
    @Override
    public TaskResult execute() {
        Logger.debug(logTag, "Initializing SDK ");
        SDKAppAuthenticator authenticator = SDKAppAuthenticator.getInstance(mContext);
        authenticator.updateState(SDKAppAuthenticator.State.SDK_INITIALIZATION_IN_PROGRESS);
        SDKContext context = SDKContextManager.getSDKContext();

        // Initialization runs only in the IDLE state, so running the task again on an already
        // initialized context skips this block.
        if (context.getCurrentState() == SDKContext.State.IDLE) {
            // A non-empty configValue takes precedence over masterKeyManager. Only when both are
            // absent is the single-argument init used.
            if (masterKeyManager == null && TextUtils.isEmpty(configValue)) {
                context.init(mContext);
            } else if (!TextUtils.isEmpty(configValue)) {
                context.init(mContext, configValue);
            } else {
                context.init(mContext, masterKeyManager);
            }
        }

        SsoSessionReturnCode ssoReturned = SDKManager.getSSOStatus(mContext);
        // These are defaults: a status the switch does not match hits the empty default case,
        // which keeps success with status 11 and leaves the earlier payload in place.
        mTaskResult.setSuccess(true);
        mTaskResult.setStatusCode(11);

        switch (ssoReturned) {
            case SSO_MODE_DISABLED:
                setResult(true, 11, "ssoDisabled");
                break;

            case SUCCESS:
                setResult(true, 11, "sso");
                break;

            case BROKER_APP_NOT_AVAILABLE:
            case BROKER_APP_NOT_ENROLLED:

                // Package names of apps that may run without a broker. A matching app succeeds in
                // "standAlone" mode with status 18, and any other app fails with status 17.
                List<String> standaloneIds = new ArrayList<>();
                standaloneIds.add("com.lanrilor.contentlocker");
                standaloneIds.add("com.lanrilor.androidvideo");
                standaloneIds.add("com.sample.airwatchsdk");

                if (standaloneIds.contains(mContext.getPackageName())) {
                    setResult(true, 18, "standAlone");
                } else {
                    setResult(false, 17, mContext.getString(R.string.broker_app_not_available));
                }
                break;

            case FAIL:
                setResult(false, 15, mContext.getString(R.string.sso_status_failed));
                break;

            default :
                break;
        }

        // Every successful branch of the switch sets a String mode as the payload, which is what
        // the cast relies on.
        if (mTaskResult.isSuccess()) {
            String authMode = (String) mTaskResult.getPayload();
            persistAuthenticationMode(context, authMode);
        }

        Logger.debug(logTag, "SDK Initialization complete");

        if (mTaskResult.isSuccess()) {
            authenticator.updateState(SDKAppAuthenticator.State.SDK_INITIALIZATION_SUCCESS);
        } else {
            authenticator.updateState(SDKAppAuthenticator.State.SDK_INITIALIZATION_FAILURE);
        }

        return mTaskResult;
    }

    /**
     * This method sets the value to TaskResult
     *
     * @param success - Operation status
     * @param os - Operation Code
     * @param obj - Object to be held in mTaskResult
     */
    private void setResult(boolean success, int os, Object obj) {
        mTaskResult.setSuccess(success);
        mTaskResult.setStatusCode(os);
        mTaskResult.setPayload(obj);
    }

    private void persistAuthenticationMode(SDKContext context, String authMode) {
        Logger.debug(logTag, "entered persistAuthenticationMode");
        SDKSecurePreferences preferences = context.getSDKSecurePreferences();

        // The default "sso" applies when no mode has been stored yet. For example, a first run
        // that resolves to "standAlone" differs from it, so the token is blanked, while resolving
        // to "sso" keeps the token.
        String standAloneType = preferences.getString("authentication_mode", "sso");

        SharedPreferences.Editor editor = preferences.edit();

        if (!standAloneType.equals(authMode)){
            editor.putString("hmacToken", "").apply();
        }

        // The same editor is applied twice, so the mode is written whether or not the token was
        // cleared.
        editor.putString("authentication_mode", authMode);
        editor.apply();
        Logger.debug(logTag, "exiting persistAuthenticationMode");
    }

}
