/*
 * Reads the server name, group id and device uid from SDKManager, normalizes the server name into
 * an https URL, and saves its host, scheme and port, along with the ids, into the SDK secure
 * preferences. The authenticator state is set to in-progress at the start and to success or failed
 * at the end. On success the payload is a Bundle holding "host" and "groupId". On a validation
 * failure it is a localized message with status -1, and an SDK or URL-parsing exception gives the
 * communication error with status 62.
 */
package com.lanrilor.login.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;

public class FetchServerDetailsTask extends AbstractSDKTask {


    public FetchServerDetailsTask(Context context) {
        super(context);
    }

    /**
     * Uses the runtime class name, so a subclass would log under its own name.
     */
    private final String logTag = this.getClass().getSimpleName();

    @Override
    public String getTaskAction() {
        return "com.lanrilor.core.login.ACTION_FETCH_SERVER_DETAILS";
    }

    @Override
    public TaskResult execute() {
        SDKAppAuthenticator.getInstance(mContext).updateState(SDKAppAuthenticator.State.FETCHING_SERVER_DETAILS_IN_PROGRESS);
        Bundle bundle = new Bundle();

        try {
            Logger.info(logTag, "Fetch Server Details task started");

            SDKManager sdkManager = SDKManager.init(mContext);
            // Edits are only staged on this editor; an early return before apply() leaves the
            // stored values untouched.
            SharedPreferences.Editor editor = SDKContextManager.getSDKContext().getSDKSecurePreferences().edit();
            String serverUrl = sdkManager.getServerName();
            String groupId = sdkManager.getGroupId();
            String deviceUid = sdkManager.getDeviceUid();

            if (!serverUrl.toLowerCase().trim().startsWith("https://")) {
                serverUrl = "https://" + serverUrl.trim();
            } else {
                serverUrl = serverUrl.toLowerCase().trim();
            }

            // A MalformedURLException here lands in the catch below and yields status 62.
            URL url = new URL(serverUrl);

            // An empty group id, or a URL with no host, fails with invalid_server_details and
            // status -1 before anything is written.
            if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(url.getHost())) {
                mTaskResult = new TaskResult(false, mContext.getString(R.string.invalid_server_details), -1);
                SDKAppAuthenticator.getInstance(mContext).updateState(SDKAppAuthenticator.State.FETCHING_SERVER_DETAILS_FAILED);
                return mTaskResult;
            }

            editor.putString("host", url.getHost());

            if (groupId != null) {
                editor.putString("groupId", groupId);
            }

            // The device uid is stored only when non-empty, so a previously stored uid survives an
            // empty one.
            if (!TextUtils.isEmpty(deviceUid)) {
                editor.putString("device_udid", deviceUid);
            }

            editor.putString("scheme", url.getProtocol());

            int port = url.getPort();
            if (port != -1) {
                editor.putInt("port", port);
            } else {
                editor.putInt("port", 443);
            }

            editor.apply();

            bundle.putString("host", url.getHost());
            bundle.putString("groupId", groupId);
            mTaskResult = new TaskResult(true, bundle, -1);
            SDKAppAuthenticator.getInstance(mContext).updateState(SDKAppAuthenticator.State.FETCHING_SERVER_DETAILS_SUCCESS);

        } catch (LanriLorSDKException | MalformedURLException e) {
            Logger.debug(logTag, "Exception occurred while fetching server details");
            mTaskResult = new TaskResult(false, mContext.getString(R.string.communication_error), 62);
        }

        // Sets the final state from the result; this also covers the exception path, whose catch
        // block sets no state itself.
        if (mTaskResult.isSuccess()) {
            SDKAppAuthenticator.getInstance(mContext).updateState(SDKAppAuthenticator.State.FETCHING_SERVER_DETAILS_SUCCESS);
        } else {
            SDKAppAuthenticator.getInstance(mContext).updateState(SDKAppAuthenticator.State.FETCHING_SERVER_DETAILS_FAILED);
        }
        Logger.info(logTag, "Fetch Server Details task completed");

        return mTaskResult;
    }

}
