/*
 * Runs the SDK context lifecycle as an IntentService. Each request arrives as an intent whose
 * messageType extra names a command, and onHandleIntent routes it on the service's worker thread
 * to the init, configure, configured, error or certificate handling. Configuration first checks
 * the SDK secure preferences and fills in any missing host, user agent, HMAC token and group ID.
 * It then fetches SDK settings and, when getConfigType() returns a value, app settings, writing
 * each response into the shared SDK context. On success the service sends itself a SDK_CONFIGURED
 * message, and that second pass marks the context CONFIGURED and calls the subclass callbacks.
 */
package com.lanrilor.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.task.AppSettingsFetchTask;
import com.lanrilor.sdk.configuration.SDKSettingsFetchTask;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextImpl;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.Logger;

/**
 * SDK Base Context Service - handles background operations of the AW SDK Context.
 * The implementation class must be registered under the following class name:
 * packageName + ".LanriLorSDKContextService"
 */

@Deprecated
public abstract class SDKBaseContextService extends IntentService {

	/**
	 * Command names carried in the EXTRA_MESSAGE_TYPE extra; onHandleIntent compares them with
	 * equals, so a sender must use these exact strings.
	 */
	public static final String SDK_CONFIGURED = "actionConfigured";
	public static final String SDK_INITIALIZED = "actionInitialized";
	public static final String SDK_INIT_AND_CONFIGURE = "actionInitConf";
    public static final String SDK_FETCH_CERTIFICATE = "actionFetchCert";
	public static final String SDK_INIT = "actionInit";
	public static final String SDK_CONFIGURE = "actionConfigure";
	public static final String SDK_ERROR = "actionError";
    public static final String REFETCH_MAG_CERT = "actionReFetchMagCert";
	public static final String EXTRA_MESSAGE_TYPE = "messageType";
	public static final String EXTRA_REFRESH_FLAG = "refreshKey";

    private static final String TAG = "SDKBaseContextService";
	public static final String EXTRA_ERROR_MESSAGE = "errorMessage";
    public static final String EXTRA_ERROR_CODE = "errorCode";

    public SDKBaseContextService(String name) {
		super(name);
	}

    /**
     * Calls SDKManager.init with the application context on every use rather than keeping a
     * reference; a failure reaches the getters below as LanriLorSDKException.
     */
    private SDKManager getSdkManager() throws LanriLorSDKException {
        return SDKManager.init(getApplicationContext());
    }  

    /* Fetch the app Setting*/
    private TaskResult handleFetchAppSettings(String appExtraURL)
    {
        Logger.d("AppSetting : Fetching App Setting");
        // The config type from getConfigType() arrives here as appExtraURL; the trailing true flag
        // is passed to the task unchanged.
        AppSettingsFetchTask task = new AppSettingsFetchTask(getApplicationContext(), appExtraURL, true);
        task.execute();

        // The result is read straight after execute() returns. A response is applied only when it
        // is non-empty and is not the literal failure text, compared ignoring case; the TaskResult
        // is returned either way so handleSDKConfigure can decide on the error.
        if (task.getTaskResult().isSuccess()) {
            Logger.d("AppSetting : Fetching App Setting successful");
            String response = task.getTaskResult().getPayload().toString();

            if(!TextUtils.isEmpty(response) && !"Unable to fetch settings".equalsIgnoreCase(response))
                SDKContextManager.getSDKContext().getAppConfiguration().updateConfiguration(response);
        } else {
            Logger.d("appSetting : Fetching app Setting faild");
        }
        return task.getTaskResult();
    }

    private TaskResult handleFetchSDKSettings() {
        Logger.d("sdkSetting : Fetching SDK Setting");
        // Same flow as the app settings fetch, but the response updates the SDK configuration
        // instead of the app configuration.
        SDKSettingsFetchTask task = new SDKSettingsFetchTask(getApplicationContext(), true, "21");

        task.execute();

        if(task.getTaskResult().isSuccess())
        {
            Logger.d("sdkSetting : Fetching SDK Setting successful");

            String response = task.getTaskResult().getPayload().toString();

            if(!TextUtils.isEmpty(response) && !"Unable to fetch settings".equalsIgnoreCase(response))
                SDKContextManager.getSDKContext().getSDKConfiguration().updateConfiguration(response);
                
        } else
        {
            Logger.d("sdkSetting : Fetching SDK Setting faild");
        }
        return task.getTaskResult();
    }

    /**
     * Returns true when a settings fetch is needed: sdkSettings empty or holding the failure text,
     * any of host, userAgent, hmacToken or groupId missing, or, with a config type set,
     * appSettings empty or failed. Missing values are written as a side effect, and every check
     * still runs after the flag is set, so one call can fill several keys. Example: sdkSettings
     * present but host empty stores getServerURL() under both host and serverUrl and returns true.
     */
    protected boolean fetchPreConfigurationSettings() {
        SDKSecurePreferences preference = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        String sdkSetting = preference.getString("sdkSettings", "");
        String appSetting = preference.getString("appSettings", "");
        Boolean needToFetchSetting = false;

        if(TextUtils.isEmpty(sdkSetting) || "Unable to fetch settings".equalsIgnoreCase(sdkSetting))
            needToFetchSetting = true;
        String host = preference.getString("host", "");
        if(TextUtils.isEmpty(host)) // If host is empty in secure preference then setup host
        {
            // If the lookup fails an empty string is stored, so the next call sees the key empty
            // again and retries.
            host = getServerURL();
            preference.putString("host", host);
            preference.putString("serverUrl", host);
            needToFetchSetting = true;
        }
        if(TextUtils.isEmpty(preference.getString("userAgent", ""))) // If Userangaent is empty then setup UserAgent
        {
            preference.putString("userAgent", getBuildUserAgent());
            needToFetchSetting = true;
        }
        if(TextUtils.isEmpty(preference.getString("hmacToken", ""))) // If HMAC token is empty then setup HMAC Token
        {
            preference.putString("hmacToken", getHMACToken());
            needToFetchSetting = true;
        }
		if(TextUtils.isEmpty(preference.getString("groupId", ""))) // If GROUP_ID is empty then setup GROUP_ID
		{
			preference.putString("groupId", getGroupId());
			needToFetchSetting = true;
		}
		if(!TextUtils.isEmpty(getConfigType())) // if AppsettingType is not null then fetch the setting
		{
			if(TextUtils.isEmpty(appSetting) || "Unable to fetch settings".equalsIgnoreCase(appSetting))
				needToFetchSetting = true;
		}

        return needToFetchSetting;
    }

	/**
	 * Defaults to null, which skips app settings entirely; a subclass returns a non-empty value to
	 * have app settings fetched with it.
	 */
	protected String getConfigType() {
		return null;
	}

	protected int getSchedulerTime(){
        return 900000;
    }

    /**
     * Each of these three getters reports an SDKManager failure through onError with
     * SDK_MANAGER_INIT_FAILED and then returns an empty string instead of throwing, so the caller
     * still writes a value.
     */
    protected String getGroupId(){
        String groupId = "";
        try {
            groupId = getSdkManager().getGroupId();
        } catch (LanriLorSDKException e) {
			Logger.d("unable to fetch group id", e);
			onError("unable to fetch Group Id", SDKContext.ErrorCode.SDK_MANAGER_INIT_FAILED);
        }
        return groupId;
    }

    protected String getServerURL(){
        String serverURL = "";
        try {
            serverURL = getSdkManager().getServerName();
        } catch (LanriLorSDKException e) {
			Logger.d("unable to fetch server url", e);
			onError("unable to fetch server url", SDKContext.ErrorCode.SDK_MANAGER_INIT_FAILED);
		}
        return serverURL;
    }

    protected abstract String getBuildUserAgent();

    protected String getHMACToken() {
        String hmacHeader = "";
        try {
            SecureAppInfo appInfo = getSdkManager().getSecureAppInfo();
            hmacHeader = appInfo.register(LanriLorDevice.getAwDeviceUid(getApplicationContext()),
                    false);
        } catch (LanriLorSDKException e) {
			Logger.d("unable to fetch Hmac token", e);
			onError("unable to register hmac", SDKContext.ErrorCode.SDK_MANAGER_INIT_FAILED);
		}
        return hmacHeader;
    }

    protected abstract void onConfigured();

    protected abstract void onError(String errorString, SDKContext.ErrorCode errorCode);

    protected abstract void onInitialized();

    protected abstract void onInitRequired();

	protected abstract void requireInitialization();

	protected abstract void requireConfiguration();
    /**
     * Reached through a SDK_CONFIGURED intent. SchedulerRunnable is posted to the main looper
     * first, so it is queued even if the state change below throws. The cast means the context
     * must be an SDKContextImpl, and onConfigured runs only after CONFIGURED is set.
     */
    private void handleOnSDKConfigured() {
        SDKContext sdkContext = SDKContextManager.getSDKContext();
        try {
            Logger.d(TAG, "sdk configured");
            Handler workerHandler = new Handler(Looper.getMainLooper());
            workerHandler.post(new SchedulerRunnable(SDKBaseContextService.this, sdkContext));
            SDKContextImpl sdkContextImpl = ((SDKContextImpl) sdkContext);
            sdkContextImpl.setCurrentState(SDKContext.State.CONFIGURED);
            onConfigured();
        } catch (SDKContextException e) {
            if (sdkContext.getCurrentState() == SDKContext.State.INITIALIZED) {
                requireInitialization();
            } else if (sdkContext.getCurrentState() == SDKContext.State.CONFIGURED) {
                requireConfiguration();
            }
        }
    }

    /* send error to the context service */
    public static void startServiceWithError(Context context, SDKContext.ErrorCode errorCode, String errorMessage) {
        Intent intent = new Intent();
        // The component name is built as package + ".LanriLorSDKContextService", so the subclass
        // must be registered under exactly that name.
        intent.setClassName(context, context.getPackageName() + ".LanriLorSDKContextService");
        intent.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
        intent.putExtra(EXTRA_MESSAGE_TYPE, SDK_ERROR);
        // Stored as the enum name so handleError can rebuild it with ErrorCode.valueOf.
        intent.putExtra(EXTRA_ERROR_CODE,errorCode.name());
        context.startService(intent);
    }

    /**
     * Create a new intent to communicate with the context service
     *
     * @param sdkCommand the SDK command to execute
     */
    public static void startServiceForMessage(Context context, String sdkCommand) {
        // Targets the same fixed component name as startServiceWithError; IntentService handles
        // the command later on its worker thread, after any intents already queued.
        Intent intent = new Intent();
        intent.setClassName(context, context.getPackageName() + ".LanriLorSDKContextService");
        intent.putExtra(EXTRA_MESSAGE_TYPE, sdkCommand);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, a missing messageType or an unrecognised command is ignored;
        // SDK_INITIALIZED goes straight to onInitialized with no work of its own.
        if (intent != null) {
            String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
            Logger.d("messageType: " + messageType);
            if (messageType != null) {
                if (messageType.equals(SDK_INIT)) {
                    handleSDKInit();
                } else if (messageType.equals(SDK_CONFIGURE)) {
                    handleSDKConfigure();
                } else if (messageType.equals(SDK_CONFIGURED)) {
                    handleOnSDKConfigured();
                } else if (messageType.equals(SDK_ERROR)) {
                    handleError(intent);
                } else if (messageType.equals(SDK_INIT_AND_CONFIGURE)) {
                    handleInitAndConfigure();
				} else if (messageType.equals(SDK_INITIALIZED)){
					onInitialized();
				} else if (messageType.equals(REFETCH_MAG_CERT)) {
					handleMagCertFetch();
                }
            }
        }
    }

    protected void handleError(Intent intent){
        // ErrorCode.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException when the errorCode extra is absent; intents built by
        // startServiceWithError carry an enum name.
        onError(intent.getStringExtra(EXTRA_ERROR_MESSAGE), SDKContext.ErrorCode.valueOf(intent.getStringExtra(EXTRA_ERROR_CODE)));
    }

    /**
     * Empty by default, so a REFETCH_MAG_CERT message does nothing unless a subclass overrides
     * this.
     */
    protected void handleMagCertFetch(){
    }

    protected void onMagCertFetched(){
    }

    protected void handleInitAndConfigure() {
        handleSDKInit();
        handleSDKConfigure();
    }

    protected void handleSDKConfigure() {
        // App settings are tried only after SDK settings succeed. A failed fetch reports through
        // onError and sends nothing, so the context is not marked CONFIGURED; otherwise both
        // branches end by sending SDK_CONFIGURED.
        if (fetchPreConfigurationSettings()) {
            Logger.d("sdkSetting: starting service for sdk setting fetch");
            TaskResult result = handleFetchSDKSettings();
            if(!result.isSuccess()){
                onError("error while fetching sdk setting",SDKContext.ErrorCode.SDK_CONFIGURATION_FETCH_FAILED);
            }else if(!TextUtils.isEmpty(getConfigType()) && !handleFetchAppSettings(getConfigType()).isSuccess()){

                onError("error while fetching App setting", SDKContext.ErrorCode.APP_CONFIGURATION_FETCH_FAILED);
            }else {
                startServiceForMessage(getApplicationContext(), SDKBaseContextService.SDK_CONFIGURED);
            }

        } else {
            startServiceForMessage(SDKBaseContextService.this, SDKBaseContextService.SDK_CONFIGURED);
        }
    }

    protected void handleSDKInit(){
		// The cast means the context from SDKContextManager must be an SDKContextImpl; it is
		// initialized with the application context.
		SDKContext sdkContext = SDKContextManager.getSDKContext();
		((SDKContextImpl) sdkContext).init(getApplicationContext());
	}
}
