/*
 * Fetches application settings for a configuration type, preferring a copy already held in secure
 * preferences under "appSettings". execute short-circuits in a fixed order: no type, a usable
 * cached value, no network. Only then does it fetch through a SettingsProvider built over a secure
 * channel, and if that returns the "Unable to fetch settings" marker, it tries again with a
 * user-agent provider. The provider is kept in a field, so a later execute on the same instance
 * reuses whichever provider was last assigned.
 */
package com.lanrilor.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.CoreResources;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.exception.NetworkException;
import com.lanrilor.log.eventreporting.Category;
import com.lanrilor.log.eventreporting.EventSeverity;
import com.lanrilor.log.eventreporting.EventType;
import com.lanrilor.log.eventreporting.LogEvent;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.sdk.configuration.AppSettingsProvider;
import com.lanrilor.sdk.configuration.SettingsProvider;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SecurePreferences;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;
import com.lanrilor.util.ServerSettingsManager;

/**
 * Task to fetch application settings.
 */
public class AppSettingsFetchTask extends AbstractSDKTask {
    private static final String ACTION = "com.airwtach.core.login.ACTION_FETCH_APP_SETTINGS";
    private final String tag = "AppSettingsFetch";
    private String configType;
    private ServerSettingsManager helper;
    private SecurePreferences securePreferences;
    private SettingsProvider settingsProvider;
    /**
     * Set only by the three-argument constructor; when true, the cached-settings shortcut is
     * skipped and a fetch is attempted if the network is up.
     */
    private boolean forceRefresh;

    public AppSettingsFetchTask(Context context, String type) {
        super(context);
        this.configType = type;
        this.helper = new ServerSettingsManager();
        securePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
    }

    public AppSettingsFetchTask(Context context, String type, boolean forceRefresh) {
        this(context, type);
        this.forceRefresh = forceRefresh;
    }

    private void logSettingsEvent() {
        LogEvent logEvent = LogEvent.builder().
                eventType(EventType.Information).
                category(Category.ActiveSync).
                action("Settings").
                severity(EventSeverity.Notice).
                attribute("configType", configType + "").
                build();
        Logger.audit(logEvent);
    }

    private void setResult(boolean result, int code, Object payload) {
        mTaskResult.setIsSuccess(result);
        mTaskResult.setStatus(code);
        mTaskResult.setPayload(payload);
    }

    /**
     * The check is case-sensitive and untrimmed: "<wap-provisioningdoc>...</wap-provisioningdoc>"
     * passes, but the same text with a leading space or newline fails and yields status 35.
     */
    private boolean isProvisioningDoc(String settings) {
        boolean result = false;
        if (settings.startsWith("<wap-provisioningdoc") && settings.endsWith("</wap-provisioningdoc>")) {
            result = true;
        }
        return result;
    }

    @Override
    public TaskResult execute() {
        Logger.d(tag, "Starting application fetch");

        if (TextUtils.isEmpty(configType)) {
            setResult(true, 33, "Settings not required");
            Logger.d(tag, " Application Setting does not support by application");
            return mTaskResult;
        }
        // The stored value is usable only when it is non-empty and is not the failure marker,
        // compared ignoring case; a stored "unable to fetch settings" therefore still leads to a
        // fetch.
        String savedSettings = securePreferences.getString("appSettings", "");
        if (!TextUtils.isEmpty(savedSettings)
                && !savedSettings.equalsIgnoreCase("Unable to fetch settings")
                && !forceRefresh) {
            setResult(true, 34, savedSettings);
            Logger.d(tag, " Application settings already present");
            return mTaskResult;
        }

        if (!NetworkUtility.isDeviceConnectedToNetwork(mContext)) {
            Logger.d(tag, "No internet connectivity");
            setResult(false, 1,
                    mContext.getString(CoreResources.StringIds.noInternetConnection));
            return mTaskResult;
        }

        HttpServerConnection connection = helper.createServerConnection();
        String groupId = securePreferences.getString("groupId", "");
        // Built with the secure channel configuration only while the field is null; after the
        // fallback below replaces it, later runs go straight to the user-agent provider.
        if(settingsProvider == null) {
            SecureChannelConfig secureChannelConfig = helper.getSecureChannel(mContext);
            settingsProvider = new AppSettingsProvider(mContext, secureChannelConfig, connection, configType, groupId);
        }

        try {
            String settings = settingsProvider.getSettings();
            if (settings.equals("Unable to fetch settings")) {
                // This second attempt overwrites the field with a provider built from the user
                // agent instead of the secure channel, reusing the same connection and group id.
                // Its result is not checked with isProvisioningDoc, and no audit event is logged
                // for it.
                settingsProvider = new AppSettingsProvider(mContext, helper.getUserAgent(),
                        connection, configType, groupId);
                String basicAuthSettings = settingsProvider.getSettings();
                if (basicAuthSettings.equals("Unable to fetch settings")) {
                    setResult(false, 32,
                            mContext.getString(CoreResources.StringIds.appSettingsFetchFailed));
                } else {
                    setResult(true, 31, basicAuthSettings);
                }
            } else {
                //Settings must be a provisioning document
                if (!isProvisioningDoc(settings)) {
                    setResult(false, 35,
                            mContext.getString(CoreResources.StringIds.appSettingsFetchFailed));
                } else {
                    setResult(true, 31, settings);
                    logSettingsEvent();
                }
            }

        } catch (NetworkException e) {
            // A NetworkException from either getSettings call shares status 32 with the failed
            // fallback, but its payload is the network-error string.
            setResult(false, 32, mContext.getString(CoreResources.StringIds.appSettingsNetworkError));

        }

        Logger.d(tag, "App setting fetch complete");
        return mTaskResult;
    }

    @Override
    public String getTaskAction() {
        return ACTION;
    }
}
