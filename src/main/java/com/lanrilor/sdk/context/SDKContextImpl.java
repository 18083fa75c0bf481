/*
 * Implements the SDK context as a state holder that must leave IDLE before most calls work. An
 * init overload stores the application context, creates the helpers, loads OpenSSL and installs a
 * key manager. updateState then checks the dk, moves to INITIALIZED, unlocks the state manager and
 * starts the host app's context service. Preferences and configurations are built lazily from the
 * static context and cached. The schedule methods reject IDLE and forward positive intervals to
 * the helpers on the main thread.
 */
package com.lanrilor.sdk.context;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.core.Preconditions;
import com.lanrilor.bizlib.beacon.BeaconChannelSettings;
import com.lanrilor.crypto.DefaultKeyManager;
import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.sdk.SDKClearAction;
import com.lanrilor.sdk.SDKClearActionImpl;
import com.lanrilor.sdk.configuration.AppConfiguration;
import com.lanrilor.sdk.configuration.AppConfigurationImpl;
import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.configuration.SDKConfigurationImpl;
import com.lanrilor.sdk.context.state.SDKState;
import com.lanrilor.sdk.context.state.SDKStateManager;
import com.lanrilor.storage.AppSecurePreferences;
import com.lanrilor.storage.AppSettingsPreferences;
import com.lanrilor.storage.CredentialPreferences;
import com.lanrilor.storage.DefaultSecurePreferences;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.Logger;
import com.google.common.annotations.VisibleForTesting;

public class SDKContextImpl extends SDKContext {
    /**
     * Static, so it is shared by every instance; onInit, setContext and initAndConfigure set it,
     * and the lazy getters require it non-null.
     */
    private static Context sContext;
    private MasterKeyManager mKeyManager;
    /**
     * Starts IDLE; updateState and setCurrentState are the only shown code that changes it.
     */
    private SDKContext.State mState = SDKContext.State.IDLE;
    private SDKSecurePreferences mSDKPreferences;
    private AppSecurePreferences mAppPreferences;
    private CredentialPreferences mCredentialPreferences;
    private SDKConfiguration mSDKConfiguration;
    private SDKClearAction sdkClearAction;
    /**
     * Static and lazily created by getStateManager, so one state manager is shared across
     * instances.
     */
    static SDKStateManager mStateManager;
    private AppConfiguration mAppConfiguration;
    SDKFetchSettingsHelper mSdkFetchSettingsHelper;
    SDKBeaconSampler mSdkBeaconSampler;
    SDKCommandsFetchHelper mSdkCommandsFetchHelper;

    private void initializeOpenSSL(Context context){
        try {
            OpenSslCryptoManager.initialize(context);
        } catch (OpenSSLLoadException e) {
            // A failed OpenSSL load is rethrown unchecked, so init aborts before the key manager
            // is set or the state changes.
            throw new RuntimeException(e);
        }
    }

    private void onInit(Context mContext) {
        sContext = mContext.getApplicationContext();
        // Each helper is created at most once, so a repeated onInit keeps the existing helpers and
        // their timers.
        if (mSdkFetchSettingsHelper == null) {
            mSdkFetchSettingsHelper = new SDKFetchSettingsHelper(sContext);
        }
        if (mSdkBeaconSampler == null) {
            mSdkBeaconSampler = new SDKBeaconSampler(sContext, new BeaconChannelSettings());
        }
        if (mSdkCommandsFetchHelper == null) {
            mSdkCommandsFetchHelper = new SDKCommandsFetchHelper(sContext);
        }
        initializeOpenSSL(mContext);
    }

    /**
     * Targets a service named after the app's package, so the host app must declare
     * LanriLorSDKContextService in that package.
     */
    private void startContextService(final String actionName) {
        Intent intent = new Intent();
        String className = sContext.getPackageName() + ".LanriLorSDKContextService";
        intent.setClassName(sContext, className);
        // Each caller passes its action as the messageType extra: actionConfigure, actionInitConf
        // or actionInitialized.
        intent.putExtra("messageType", actionName);
        sContext.startService(intent);
    }

    @Override
    @Deprecated
    public void configure() {
        // Only INITIALIZED passes; CONFIGURED also throws here.
        if (mState != State.INITIALIZED) {
            throw new SDKContextException("SDKContext is not initialized");
        }

        startContextService("actionConfigure");
    }

    @Override
    public synchronized void fetchAppSettingsWithConfigType(final ISdkFetchSettingsListener callBack, final String configType) {
       if (mState == State.IDLE) {
           throw new SDKContextException("SDKContext is not initialized");
       } else {
           // A new helper is built for each call instead of reusing mSdkFetchSettingsHelper, so
           // the listener is registered in that helper's own map.
           SDKFetchSettingsHelper sdkFetchSettingsHelper = new SDKFetchSettingsHelper(getContext());
           sdkFetchSettingsHelper.fetchAppSettings(callBack, configType);
       }
    }
    @Override
    public void fetchSDKSettings(ISdkFetchSettingsListener callBack) {
        if (mState == State.IDLE) {
            throw new SDKContextException("SDKContext is not initialized");
        } else {
            // Uses the shared helper, so overlapping callers share one in-progress fetch and all
            // are notified when it completes.
            mSdkFetchSettingsHelper.fetchSDKSettings(sContext, callBack);
        }

    }

    @Override
    public synchronized AppConfiguration getAppConfiguration() {
        // Built once from the stored appSettings string and then cached; fetched settings update
        // this same object through updateConfiguration.
        if(mAppConfiguration == null) {
            Preconditions.requireNonNull(sContext);
            String app_settings = getSDKSecurePreferences().getString("appSettings", "");
            mAppConfiguration = new AppConfigurationImpl(sContext);
            mAppConfiguration.parseSettings(app_settings);
        }
        return mAppConfiguration;
    }

    @VisibleForTesting
    public void setAppConfiguration(final AppConfiguration appConfiguration) {
        mAppConfiguration = appConfiguration;
    }

    @Override
    public synchronized AppSecurePreferences getAppSecurePreferences() {
        // Unlike getSDKSecurePreferences, this refuses IDLE state.
        if (mState == State.IDLE) {
            throw new SDKContextException("SDKContext is not initialized");
        }

        if (mAppPreferences == null) {
            Preconditions.requireNonNull(sContext);
            mAppPreferences = new AppSettingsPreferences(sContext);
        }
        return mAppPreferences;
    }

    @VisibleForTesting
    public void setAppSecurePreference(AppSecurePreferences secureStore) {
        mAppPreferences = secureStore;
    }

    @Override
    public Context getContext() {
        return sContext;
    }

    public synchronized CredentialPreferences getCredentialSecurePreferences(){
        if (mState == State.IDLE) {
            throw new SDKContextException("SDKContext is not initialized ");
        }
        if(mCredentialPreferences == null ){
            Preconditions.requireNonNull(sContext);
            mCredentialPreferences = new CredentialPreferences(sContext);
        }
        return mCredentialPreferences;
    }

    @Override
    public State getCurrentState() {
        return mState;
    }

    @Override
    public MasterKeyManager getKeyManager() {
        return mKeyManager;
    }

    @Override
    public SDKClearAction getSDKClearAction() {
        if (sdkClearAction == null) {
            Preconditions.requireNonNull(sContext);
            sdkClearAction = new SDKClearActionImpl(sContext);
        }
        return sdkClearAction;
    }

    @Override
    public synchronized SDKConfiguration getSDKConfiguration(){
        // Parsed once from the stored sdkSettings string; onInitialized and the fetch helper later
        // update it in place rather than replacing it.
        if(mSDKConfiguration == null) {
            Preconditions.requireNonNull(sContext);
            String sdk_settings = getSDKSecurePreferences().getString("sdkSettings", "");
            mSDKConfiguration = new SDKConfigurationImpl(sContext);
            mSDKConfiguration.parseSettings(sdk_settings);
        }
        return mSDKConfiguration;
    }

    @Override
    public synchronized SDKSecurePreferences getSDKSecurePreferences() {

        // Works in any state, since getSDKConfiguration and getUserAgent read it; onInitialized
        // clears it so the next call rebuilds it.
        if (mSDKPreferences == null) {
            Preconditions.requireNonNull(sContext);
            mSDKPreferences = new DefaultSecurePreferences(sContext);
        }
        return mSDKPreferences;
    }

    @VisibleForTesting
    public void setSDKSecurePreference(SDKSecurePreferences secureStore) {
        mSDKPreferences = secureStore;
    }

    @Override
    public synchronized SDKStateManager getStateManager(){
        if(mStateManager == null){
            mStateManager = new SDKStateManager();
        }

         return mStateManager;
    }

    @Override
    public synchronized void init(Context context) {
        // Runs only in IDLE, so a second call after initialization is ignored.
        if (mState == State.IDLE) {
            onInit(context);
            // The key manager comes from the context alone; if its dk is empty, updateState
            // throws.
            mKeyManager = DefaultKeyManager.fromContext(context);
            updateState();
        }
    }

    @Override
    public synchronized void init(Context context, MasterKeyManager mKeyManager) {
        // No state check here, so this overload re-initializes even an initialized context; a null
        // argument makes it return silently.
        if(context == null || mKeyManager ==null)
            return;;

        onInit(context);
        this.mKeyManager = mKeyManager;
        updateState();

    }

    @Override
    public synchronized void init(Context context, String password) {
        if (mState == State.IDLE) {
            onInit(context);
            // If this manager yields an empty dk, updateState throws and the state stays IDLE.
            mKeyManager = new DefaultKeyManager(context,password);
            updateState();
        }
    }

    @Override
    @Deprecated
    public synchronized void initAndConfigure(Context context) {
        // Sets the context without onInit, so no helpers or key manager are created;
        // initialization is requested from the context service through actionInitConf.
        sContext = context.getApplicationContext();
        startContextService("actionInitConf");
    }

    /**
     * Drops the cached SDK preferences and reloads the SDK configuration
     * if it was already loaded.
     */
    @Override
    public void onInitialized() {
        // Clearing the cached preferences makes the next getSDKSecurePreferences build a new
        // instance after the key manager is in place.
        setSDKSecurePreference(null);

        // Only reloads an already built configuration; otherwise getSDKConfiguration parses it
        // lazily later.
        if (mSDKConfiguration != null) {
            String sdkSettings = getSDKSecurePreferences().getString("sdkSettings", "");
            getSDKConfiguration().updateConfiguration(sdkSettings);
        }
    }

    @Override
    public void scheduleBeaconSampling(int beaconIntervalInMilliseconds) {
        if (mState == State.IDLE) {
            throw new SDKContextException("SDKContext is not configured");
        }

        // Zero or negative intervals are ignored without error.
        if (beaconIntervalInMilliseconds > 0) {
            Logger.v("scheduling beacon sampling with interval in milliseconds: " + beaconIntervalInMilliseconds);
            // On the main thread the call reaches the sampler directly; from other threads the
            // interval is handed to a BeaconSamplingTask posted to the main looper.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                mSdkBeaconSampler.scheduleBeaconSampling(beaconIntervalInMilliseconds);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new BeaconSamplingTask(this, beaconIntervalInMilliseconds));
            }
        }
    }

    @Override
    public void scheduleCommandProcessor(int processCommandIntervalInMilliseconds){
        if (mState == State.IDLE) {
            throw new SDKContextException("SDKContext is not configured");
        }

        // Same rule as beacon sampling: non-positive intervals are skipped, and off-main-thread
        // calls are posted as a CommandsFetchTask.
        if (processCommandIntervalInMilliseconds > 0) {
            Logger.v("scheduling commands fetch with interval in milliseconds: " + processCommandIntervalInMilliseconds);

            if (Looper.getMainLooper() == Looper.myLooper()) {
                mSdkCommandsFetchHelper.scheduleCommandsFetch(processCommandIntervalInMilliseconds);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new CommandsFetchTask(this, processCommandIntervalInMilliseconds));
            }
        }
    }

    @Override
    public synchronized void scheduleSdkFetch(int intervalInMilliseconds) {

        // Unlike the other two schedulers, this one is synchronized and logs the interval before
        // checking that it is positive.
        if (mState == State.IDLE) {
            throw new SDKContextException("SDKContext is not initialized");
        }

        Logger.d("sdkSetting: sdk setting fetch scheduled in milliseconds ="+intervalInMilliseconds);

        if (intervalInMilliseconds > 0) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                mSdkFetchSettingsHelper.scheduleSdkFetch(intervalInMilliseconds);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new SdkFetchScheduleTask(this, intervalInMilliseconds));
            }
        }
    }

    @Override
    public void setContext(final Context context) {
        sContext = context.getApplicationContext();
    }

    public synchronized void setCurrentState(SDKContext.State currentState) {
        mState = currentState;
    }

    @VisibleForTesting
    public void setSDKConfiguration(final SDKConfiguration sdkConfiguration) {
        mSDKConfiguration = sdkConfiguration;
    }

    @Override
    public synchronized boolean updatePasscode(Context context, String oldPass, String newPass) {
        // Starts false, so a failed rotation or key creation leaves the state and key manager
        // unchanged.
        boolean isSet = false;
        MasterKeyManager masterKeyManager = getKeyManager();
        // The context and helpers are set up while still IDLE, but the state changes only if the
        // passcode is set.
        if (mState == State.IDLE) {
            onInit(context);
        }
        if (masterKeyManager == null) {
            // With no key manager yet, a new one is built from both passwords and counts as set
            // when it holds a dk; otherwise the existing manager's rotate decides.
            DefaultKeyManager keyManager = new DefaultKeyManager(oldPass, newPass, context);
            isSet = keyManager.hasDk();
            masterKeyManager = keyManager;
        } else {
            isSet = masterKeyManager.rotate(oldPass, newPass);
        }

        if (isSet) {
            mKeyManager = masterKeyManager;
            updateState();
        }
        return isSet;
    }

    protected void updateState() {
        // TextUtils.isEmpty treats null as empty, so a missing dk also throws before the state
        // changes.
        if(TextUtils.isEmpty(mKeyManager.getDk())) {
            throw  new SDKContextException("Failed to initialize key manager.");
        }

        Logger.v("init() completed");
        mState = State.INITIALIZED;
        // Order matters: the state becomes INITIALIZED first, then the state manager is unlocked,
        // the cached preferences are reset in onInitialized, and only then is the service told
        // actionInitialized.
        getStateManager().setState(SDKState.UNLOCKED);
        onInitialized();
        startContextService("actionInitialized");
    }
}
