/*
 * Decides whether login may continue on this device by combining a root check with the
 * CompromisedProtection policy value. The constructor looks up the SDK configuration and session
 * manager once, and execute writes the verdict into mTaskResult, always with result code -1. What
 * follows depends on whether the session manager reports first-time initialization. If it does, a
 * failed check starts the app's clear-data service and no authenticator state is set. Otherwise
 * the authenticator moves to a compromised-check success or failure state.
 */
package com.lanrilor.login.tasks;

import android.content.Context;
import android.content.Intent;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.LanrilorDeviceWrapper;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.login.timeout.SDKSessionManagerInternal;
import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;

/**
 * The class check for compromised check and take appropriate action depending
 * on wether device is compromised or not.
 */
public class AllowCompromisedDeviceCheckTask extends AbstractSDKTask {

    private final String tag = AllowCompromisedDeviceCheckTask.class.getSimpleName();
    private Context context;
    private SDKContext sdkContext;
    private SDKConfiguration configuration;
    private LanrilorDeviceWrapper deviceWrapper;
    private SDKSessionManagerInternal sessionManager;

    /**
     * public constructor
     *
     * @param context - context
     */
    public AllowCompromisedDeviceCheckTask(Context context) {
        super(context);
        this.context = context;
        // The SDK context is looked up right here, so it must already be available when the task
        // is constructed.
        this.sdkContext = SDKContextManager.getSDKContext();
        this.configuration = sdkContext.getSDKConfiguration();
        this.deviceWrapper = new LanrilorDeviceWrapper(this.context);
        this.sessionManager = SDKSessionManagerInternal.getInstance(this.context);
    }

    /**
     * Execution of compromised check.
     */
    @Override
    public TaskResult execute() {

        Logger.debug(tag, "executing AllowCompromisedDeviceCheckTask");

        //Checking for device compromised
        boolean isCompromised = LanriLorDevice.isRooted(this.context);

        String compromisedProtection = configuration.getValue("CompromisedPoliciesV2",
                "CompromisedProtection");

        // parseBoolean gives false for null or for any text other than a case-insensitive "true",
        // so a missing policy value leaves protection off.
        boolean isCompromisedProtectionEnabled = Boolean.parseBoolean(compromisedProtection);

        // Update the status based on the compromised settings.
        if (isCompromisedProtectionEnabled && isCompromised) {
            // Reached only for a rooted device with protection on; a rooted device whose policy is
            // "false" takes the else branch and passes.
            mTaskResult.setTaskStatus(false);
            mTaskResult.setTaskResultCode(-1);
            mTaskResult.setPayload(context.getString(R.string.device_compromised));
        } else {
            mTaskResult.setTaskStatus(true);
            mTaskResult.setTaskResultCode(-1);
        }

        if (sessionManager.isFirstTimeInitialized()) {
            if (!mTaskResult.getTaskStatus()) {
                Logger.debug(tag, " Device compromised, start clear app data service");
                Intent intent = new Intent();
                intent.putExtra("message_type", "clear_app_data");
                intent.putExtra("need_clear_appdata", true);
                intent.putExtra("is_local_broadcast", true);
                // Names the target component from the host app's own package plus
                // LanriLorSDKIntentService; the extras ask that service to clear app data.
                intent.setClassName(context, context.getPackageName() + ".LanriLorSDKIntentService");
                context.startService(intent);
            }
        } else {
            // Authenticator state is set only on this branch, so the first-time path leaves the
            // state as it was.
            if (mTaskResult.getTaskStatus()) {
                SDKAppAuthenticator.getInstance(context)
                        .setState(SDKAppAuthenticator.State.COMPROMISED_CHECK_SUCCESS);
            } else {
                SDKAppAuthenticator.getInstance(context).setState(SDKAppAuthenticator.State.COMPROMISED_CHECK_FAILURE);
            }
            Logger.debug(tag, "exiting AllowCompromisedDeviceCheckTask");
        }

        return mTaskResult;
    }

    @Override
    public String getTaskAction() {
        return "com.lanrilor.core.login.ACTION_COMPROMISED_CHECK";
    }
}
