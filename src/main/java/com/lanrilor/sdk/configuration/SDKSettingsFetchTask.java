/*
 * Fetches the SDK settings document and reports the outcome in mTaskResult as a success flag, a
 * status code and a payload. execute reuses a copy cached in secure preferences unless the SDK
 * context is IDLE or a forced fetch was requested, and otherwise requires network connectivity. It
 * then asks a SettingsProvider over the secure channel and, if that returns the failure marker
 * string, retries with the user agent. The fetched text is then checked for wap-provisioningdoc
 * tags, which sets the final status, and a successful result is audited.
 */
package com.lanrilor.sdk.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.CoreResources;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.log.eventreporting.Category;
import com.lanrilor.log.eventreporting.EventSeverity;
import com.lanrilor.log.eventreporting.EventType;
import com.lanrilor.log.eventreporting.LogEvent;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SecurePreferences;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;
import com.lanrilor.util.ServerSettingsManager;

public class SDKSettingsFetchTask extends AbstractSDKTask {
	private final String TAG = SDKSettingsFetchTask.class.getSimpleName();
    private String configType;
    private boolean mForceFetch = false;

    private ServerSettingsManager mServerConnectionBuilder;
    private SecurePreferences mSecurePreferences;
    private SettingsProvider mSettingsProvider;
    private String bundleId;


    /**
     * Takes its collaborators as given and leaves configType and bundleId null, with no 21
     * default; a non-null settingsProvider passed here is used as is by execute.
     */
    protected SDKSettingsFetchTask(Context applicationContext, SecurePreferences securePreferences, ServerSettingsManager serverSettingsManager, SettingsProvider settingsProvider) {
        super(applicationContext);
        this.mSecurePreferences = securePreferences;
        this.mServerConnectionBuilder = serverSettingsManager;
        this.mSettingsProvider = settingsProvider;
    }

    public SDKSettingsFetchTask(Context applicationContext, String configType) {
        this(applicationContext, false, configType);
    }

    public SDKSettingsFetchTask(Context applicationContext, boolean forceFetch, String configType) {
        // bundleId defaults to the application's package name.
        this(applicationContext,forceFetch,configType, applicationContext.getPackageName());
    }

    public SDKSettingsFetchTask(Context applicationContext, boolean forceFetch, String configType, String bundleId)
    {
        super(applicationContext);
        this.mSecurePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        this.mServerConnectionBuilder = new ServerSettingsManager();
        // A null or empty configType becomes 21; for example, new SDKSettingsFetchTask(ctx, "")
        // fetches with configType 21.
        this.configType = TextUtils.isEmpty(configType) ? "21" : configType;
        this.mForceFetch = forceFetch;
        this.bundleId = bundleId;
    }
    
    @Override
    public String getTaskAction() {
    	return "com.airwtach.core.login.ACTION_FETCH_SDK_SETTINGS";
    }
    

    /**
     * Fire an event for settings received from server
     *
     * @param success boolean to include success / failure status
     */
    private void audit(boolean success) {
        if (success) {
            LogEvent logEvent = LogEvent.builder()
                    .eventType(EventType.Interaction)
                    .category(Category.ActiveSync)
                    .action("Settings")
                    .severity(EventSeverity.Notice)
                    .attribute("configType", "" + configType)
                    .build();
            Logger.audit(logEvent);
        }
    }

    private boolean isSettingsValid(String settings) {
        boolean isValid = false;
        // Checks only the opening and closing tags as exact text; surrounding whitespace fails the
        // check, and the XML in between is not parsed.
        if (settings.startsWith("<wap-provisioningdoc") && settings.endsWith("</wap-provisioningdoc>")) {
            isValid = true;
        }
        return isValid;
    }

    private void setTaskResult(boolean isSuccess, int status, Object payload) {
        mTaskResult.setIsSuccess(isSuccess);
        mTaskResult.setStatus(status);
        mTaskResult.setPayload(payload);
    }

	@Override
	public TaskResult execute() {
        Logger.d(TAG, " Start Fetching SDK setting");
		String settings = "";

        // In the IDLE state the cache is skipped and settings stays empty, so a network fetch
        // always follows.
        if (SDKContextManager.getSDKContext().getCurrentState() != SDKContext.State.IDLE) {
		    settings = mSecurePreferences.getString(SDKConfigurationKeys.SDK_SETTINGS, "");
        }
		// Cached settings are returned with status 23 when they are present, are not the failure
		// marker (ignoring case) and no fetch is forced; this path skips validation and audit.
		if (!TextUtils.isEmpty(settings) && !settings.equalsIgnoreCase("Unable to fetch settings") && !mForceFetch) {
            setTaskResult(true, 23, settings);

            Logger.d(TAG + " SDK settings already present");
            return this.mTaskResult;
		} 

		if (!NetworkUtility.isDeviceConnectedToNetwork(mContext)) {
			Logger.d(TAG, "No internet connectivity");;
            setTaskResult(false, 1, mContext.getString(CoreResources.StringIds.no_network_connection));
            return this.mTaskResult;
		}

        HttpServerConnection connection = mServerConnectionBuilder.createServerConnection();
        // An absent group id yields an empty string, which is passed on to SettingsProvider
        // unchanged.
        String groupId = mSecurePreferences.getString(SDKConfigurationKeys.GROUP_ID, "");
        SecureChannelConfig secureChannelConfig = null;
		// An injected provider is kept and no secure channel config is built for it. Once the
		// fallback below replaces mSettingsProvider, a later execute on the same task reuses that
		// user-agent provider.
		if(mSettingsProvider == null) {
            secureChannelConfig = mServerConnectionBuilder.getSecureChannel(mContext);
            mSettingsProvider = new SettingsProvider(mContext, null, connection, configType, groupId, secureChannelConfig, bundleId);
		}

		settings = mSettingsProvider.getSettings();

		if (settings.equals("Unable to fetch settings")) {
            Logger.w(TAG, "unable to fetch sdk settings from secure channel");
			//try with default user agent approach
            mSettingsProvider = new SettingsProvider(mContext, mServerConnectionBuilder.getUserAgent(), connection, configType, groupId, null, bundleId);
			settings = mSettingsProvider.getSettings();
			
			if (settings.equals("Unable to fetch settings")) {
                setTaskResult(false, 22, mContext.getString(CoreResources.StringIds.settings_fetch_failed));
			}else{
                setTaskResult(true, 21, settings);
			}
		}else{
            setTaskResult(true, 21, settings);
		}



		// Runs on every path above and replaces its status: the failure marker lacks the tags, so
		// a 22 result becomes 24, and a valid document turns 21 into 25.
		if(!isSettingsValid(settings)){
            setTaskResult(false, 24, mContext.getString(CoreResources.StringIds.settings_fetch_failed));
		} else {
            setTaskResult(true, 25, settings);
		}
        Logger.d(TAG, "SDK setting fetch complete");
        // audit records an event only when the final result is a success.
        audit(this.mTaskResult.isSuccess());
        return this.mTaskResult;
	}
}
