/*
 * Fetches the app's custom settings from the server and reports them through mTaskResult and the
 * FETCH_APP_SETTINGS authenticator states. execute returns early when there is no network (code 1)
 * or the app id is empty (success 33). It also returns early when settings are already cached in
 * secure preferences (success 34), unless forceFetch is set. Otherwise it asks a SettingsProvider
 * built with the secure channel configuration. If that reply is the "Unable to fetch settings"
 * marker, it retries once with a provider built from the user agent. A first reply is accepted
 * only when it is wrapped in a wap-provisioningdoc element.
 */
package com.lanrilor.login.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.exception.NetworkException;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.net.securechannel.SecureChannelConfiguration;
import com.lanrilor.sdk.configuration.SettingsProvider;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SecurePreferences;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;
import com.lanrilor.util.ServerConnectionBuilder;

/**
 * AbstractSDKTask to fetch the application custom settings configured in
 * the console for the app that uses the SDK.
 */
public class ApplicationSettingsFetchTask extends AbstractSDKTask {

    private final String tag = "AppSettingsFetch";
    private String appId;
    private ServerConnectionBuilder connectionBuilder;
    private SecurePreferences preferences;
    /**
     * False when the two-argument constructor is used; when true, cached settings are ignored and
     * a new fetch is made.
     */
    private boolean forceFetch;

    /**
     * Created lazily in execute and kept on the task, so a later execute on the same instance
     * reuses it, including the user-agent provider from a retry.
     */
    private SettingsProvider settingsProvider;

    public ApplicationSettingsFetchTask(Context context, String appId) {
        super(context);
        this.appId = appId;
        connectionBuilder = new ServerConnectionBuilder();
        preferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
    }

    public ApplicationSettingsFetchTask(Context context, String applicationId, boolean forceFetch) {
        this(context, applicationId);
        this.forceFetch = forceFetch;
    }

    /**
     * Only the boolean picks the authenticator state; the numeric code is stored in the result but
     * does not affect the state.
     */
    private void reportResult(boolean result, int errorCode, Object o) {
        mTaskResult.setTaskStatus(result);
        mTaskResult.setTaskResultCode(errorCode);
        mTaskResult.setPayload(o);
        if (result) {
            SDKAppAuthenticator.getInstance(mContext).setState(SDKAppAuthenticator.State.FETCH_APP_SETTINGS_SUCCESS);
        } else {
            SDKAppAuthenticator.getInstance(mContext).setState(SDKAppAuthenticator.State.FETCH_APP_SETTINGS_FAILED);
        }

    }

    @Override
    public TaskResult execute() {
        Logger.debug(tag, "Starting application fetch");
        SDKAppAuthenticator.getInstance(mContext).setState(SDKAppAuthenticator.State.FETCH_APP_SETTINGS_IN_PROGRESS);
        if (!NetworkUtility.isNetworkAvailable(mContext)) {
            Logger.debug(tag, "No internet connectivity");
            reportResult(false, 1, mContext.getString(R.string.no_internet_connection));
            return mTaskResult;
        }

        if (TextUtils.isEmpty(appId)) {
            reportResult(true, 33, "Settings not required");
            Logger.debug(tag, " Application Setting does not support by application");
            return mTaskResult;
        }

        String appSettings = preferences.getString("appSettings", "");
        // A cached value equal to the failure marker, compared ignoring case, counts as absent, so
        // it does not stop a new fetch.
        if (!TextUtils.isEmpty(appSettings) && !appSettings.equalsIgnoreCase("Unable to fetch settings") && !forceFetch) {

            reportResult(true, 34, appSettings);
            Logger.debug(tag, " Application settings already present");
            return mTaskResult;
        }

        HttpServerConnection connection = ServerConnectionBuilder.createConnection();
        // A missing groupId becomes an empty string and is passed to the provider as is.
        String groupId = preferences.getString("groupId", "");

        if (settingsProvider == null) {
            final SecureChannelConfiguration secureChannelConfiguration = ServerConnectionBuilder.createSecureChannelConfiguration(mContext);
            settingsProvider = new SettingsProvider(mContext, secureChannelConfiguration, connection, appId, groupId);
        }
        try {
            final String settings = settingsProvider.getSettings();
            // The fallback reply is not checked for the wap-provisioningdoc wrapper; any reply
            // other than the marker succeeds with code 31.
            if (settings.equals("Unable to fetch settings")) {
                settingsProvider = new SettingsProvider(mContext, ServerConnectionBuilder.getUserAgent(),
                        connection, appId, groupId);
                final String  settingsUserAgent = settingsProvider.getSettings();
                if (settingsUserAgent.equals("Unable to fetch settings")) {
                    reportResult(false, 32, mContext.getString(R.string.app_settings_fetch_failed));
                } else {
                    reportResult(true, 31, settingsUserAgent);
                }
            } else {
                char c;
                // c is 1 for a reply shaped like "<wap-provisioningdoc
                // ...>...</wap-provisioningdoc>" and 0 for anything else, such as an HTML error
                // page, which then fails with code 35.
                if (settings.startsWith("<wap-provisioningdoc") && settings.endsWith("</wap-provisioningdoc>")) {
                    c = '\001';
                } else {
                    c = '\0';
                }
                if (c == 0) {
                    reportResult(false, 35, mContext.getString(R.string.app_settings_fetch_failed));
                } else {
                    reportResult(true, 31, settings);
                }
            }
        } catch (NetworkException e) {
            // A NetworkException from either provider call ends with code 32, the same code as a
            // failed fallback, but with the network error text as payload.
            reportResult(false, 32, mContext.getString(R.string.network_error));
        }
        Logger.debug(tag, "App setting fetch complete");
        return mTaskResult;
    }

    @Override
    public String getTaskAction() {
        return "com.airwtach.core.login.ACTION_FETCH_APP_SETTINGS";
    }
}
