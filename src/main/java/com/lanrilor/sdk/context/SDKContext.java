package com.lanrilor.sdk.context;

import android.content.Context;

import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.sdk.SDKClearAction;
import com.lanrilor.sdk.configuration.AppConfiguration;
import com.lanrilor.sdk.configuration.BaseConfigurationImpl;
import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.configuration.SettingsExtension;
import com.lanrilor.sdk.context.state.SDKStateManager;
import com.lanrilor.storage.AppSecurePreferences;
import com.lanrilor.storage.CertificateStore;
import com.lanrilor.storage.DefaultCertificateStore;
import com.lanrilor.storage.SDKSecurePreferences;

/**
 * Provides access to common functionality supported by the LanriLor SDK.
 *
 */
public abstract class SDKContext {

    /**
     * Numeric values run from 1 to 3 in lifecycle order; callers may compare getValue() to check
     * progress.
     */
    public enum State {

        IDLE(1),
        INITIALIZED(2),
        CONFIGURED(3);

        private int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Failure categories for the distinct setup steps of the SDK.
     */
    public enum ErrorCode {
        INITIALIZATION_FAILED,
        SDK_CONFIGURATION_FETCH_FAILED,
        START_PROXY_FAILED,
        MAG_CERT_FETCH_FAILED,
        SDK_MANAGER_INIT_FAILED,
        APP_CONFIGURATION_FETCH_FAILED
    }

    /**
     * Lazily created certificate store.
     */
    private CertificateStore keyStore;

    /**
     * Retrieves the current context.
     *
     * @return The current context.
     */
    public abstract Context getContext();

    /**
     * Retrieves the current state of this {@link SDKContext}.
     *
     * @return The current state.
     */
    public abstract State getCurrentState();

    /**
     * Returns the master key manager.
     *
     * @see com.lanrilor.crypto.MasterKeyManager
     * @return The key manager.
     */
    public abstract MasterKeyManager getKeyManager();

    /**
     * Synchronized so concurrent first calls create exactly one DefaultCertificateStore; later
     * calls return the same instance.
     */
    public synchronized CertificateStore getKeyStore() {
        if (keyStore == null) {
            keyStore = new DefaultCertificateStore();
        }
        return keyStore;
    }

    /**
     * Returns {@link SDKSecurePreferences} containing SDK-managed
     * secure preferences.
     *
     * @return The {@link SDKSecurePreferences}.
     */
    public abstract SDKSecurePreferences getSDKSecurePreferences();

    /**
     * Returns {@link AppSecurePreferences} containing app-managed
     * secure preferences.
     *
     * @return The {@link AppSecurePreferences}.
     */
    public abstract AppSecurePreferences getAppSecurePreferences();

    /**
     * Retrieves the current SDK clear action.
     *
     * @return The current SDK clear action.
     */
    public abstract SDKClearAction getSDKClearAction();

    /**
     * Returns the {@link SDKConfiguration}.
     *
     * @return The {@link SDKConfiguration}.
     */
    public abstract SDKConfiguration getSDKConfiguration();

    /**
     * Returns the {@link AppConfiguration}
     *
     * @return The {@link AppConfiguration}
     */
    public abstract AppConfiguration getAppConfiguration();

    /**
     * @return The {@link SDKStateManager}.
     */
    public abstract SDKStateManager getStateManager();

    /**
     * Sets the current context for use when obtaining the current context is not availble, like
     * from a {@link android.app.Service}.
     *
     * @param context The Context to be used.
     */
    public abstract void setContext(Context context);

    /**
     * Initializes the LanriLorSDK using a password the caller is responsible
     * for providing.
     *
     * @param password The password to use for initialization.
     */
    public abstract void init(Context context, String password);

    /**
     * Initializes the LanriLorSDK using an instance of the {@link MasterKeyManager}'s key manager
     *
     * @param context The context.
     * @param keyManager The key manager
     * @see MasterKeyManager
     */
    public abstract void init(Context context, MasterKeyManager keyManager);

    /**
     * Initializes the LanriLorSDK.
     *
     * @param context The Context.
     */
    public abstract void init(Context context);

    /**
     * @deprecated Asks the context service to configure the LanriLorSDK.
     */
    @Deprecated
    public abstract void configure();

    /**
     * Update the password used for encrypting data
     *
     * @param oldPass - old password
     * @param newPass - new password
     * @return true if the passcode was updated
     */
    public abstract boolean updatePasscode(final Context context, final String oldPass, final String newPass);
    /**
     * @deprecated
     * Sets the context and asks the context service to initialize and configure the LanriLorSDK.
     */
    @Deprecated
    public abstract void initAndConfigure(Context context);

    /**
     * Retrieve the latest copy of the SDK config from the server.
     */
    public abstract void fetchSDKSettings(ISdkFetchSettingsListener callBack);

    /**
     * Retrieve the latest copy of the App config from the server.
     * ConfigType is required Field in API Call
     */
    public abstract void fetchAppSettingsWithConfigType(ISdkFetchSettingsListener callBack, String configType);
    /**
     * Schedule a command processing after the given interval.
     *
     * @param intervalInMillisecond The command sampling interval in milliseconds.
     */
    public abstract void scheduleCommandProcessor(int intervalInMillisecond);

    /**
     * Schedule a periodic beacon sampling with the given interval.
     *
     * @param intervalInMillisecond The beacon sampling interval in milliseconds.
     */
    public abstract void scheduleBeaconSampling(int intervalInMillisecond);

    /**
     * Schedule a sdk fetch at the given interval.
     *
     * @param intervalInMillisecond The sdk settings fetch interval in milliseconds.
     */
    public abstract void scheduleSdkFetch(int intervalInMillisecond);

    /**
     * Registers the given {@link SettingsExtension} instance as the default settings extension.
     *
     * @param extension The settings extension instance
     */
    public void setDefaultSettingsExtension(SettingsExtension extension) {
        // Sets a process-wide default on BaseConfigurationImpl, so it affects every configuration
        // parsed afterwards, not just this context.
        BaseConfigurationImpl.setDefaultSettingsExtension(extension);
    }

    /**
     * Called once the SDK is done initializing itself.
     */
    protected abstract void onInitialized();

}
