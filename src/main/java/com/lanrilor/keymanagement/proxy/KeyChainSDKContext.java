/*
 * Provides an SDK context that returns dynamic proxies for the configuration and the secure
 * preferences instead of the real objects. Every proxy forwards through a process-wide singleton
 * handler. Each time the underlying instance is replaced (onInitialized and the two setters), the
 * handler is re-pointed, so code holding an earlier proxy reaches the new object. The passcode
 * paths load OpenSSL first. updatePasscode either rotates the current key manager or builds and
 * installs a new PasscodeKeyManager. After initialization, pending unified-pin notifications are
 * cancelled once a dk exists.
 */
package com.lanrilor.keymanagement.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.crypto.PasscodeKeyManager;
import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.keymanagement.unifiedpin.PinNotificationSync;
import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextFactory;
import com.lanrilor.sdk.context.SDKContextImpl;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.Logger;
import com.google.common.annotations.VisibleForTesting;

import java.lang.reflect.Proxy;

/**
 * SDKContext implementation for common KeyChain implementations.
 *
 * Implements a two-level invocation proxy pattern for
 * {@link com.lanrilor.sdk.configuration.SDKConfiguration} and
 * {@link com.lanrilor.storage.SDKSecurePreferences} so that the
 * returned proxies always forward to the current instances.
 */
public class KeyChainSDKContext extends SDKContextImpl {
    /**
     * Lazily created and then returned unchanged for the life of this context.
     */
    SDKConfiguration configuration;
    SDKSecurePreferences securePreferences;

    @Override
    public synchronized SDKConfiguration getSDKConfiguration() {
        if (configuration == null) {
            // setConfiguration returns the handler itself, so this one expression points the
            // shared handler at the current configuration and also passes it in as the
            // InvocationHandler. Because the handler is a singleton, proxies from every context
            // forward to whichever configuration was set last.
            configuration = (SDKConfiguration) Proxy.newProxyInstance(KeyChainSDKContext.class.getClassLoader(), new Class<?>[]{SDKConfiguration.class}, ConfigurationHandler.getInstance().setConfiguration(super.getSDKConfiguration()));
        }
        return configuration;
    }

    @Override
    public synchronized SDKSecurePreferences getSDKSecurePreferences() {
        if (securePreferences == null) {
            // Same arrangement as the configuration proxy, but through the shared
            // SecurePreferencesHandler.
            securePreferences = (SDKSecurePreferences) Proxy.newProxyInstance(KeyChainSDKContext.class.getClassLoader(), new Class<?>[]{SDKSecurePreferences.class}, SecurePreferencesHandler.getInstance().setPreferences(super.getSDKSecurePreferences()));
        }
        return securePreferences;
    }

    @Override
    public synchronized void init(Context context) {
        super.init(context);
    }

    @Override
    public synchronized void init(Context context, String passcode) {
        Logger.d("KeyChainSDKContext", "init with passcode");
        // A null or empty passcode fails before any OpenSSL loading or base initialization.
        if (TextUtils.isEmpty(passcode)) {
            throw new SDKContextException("passcode is required");
        } else {
            // OpenSSL is made available before the passcode path of super.init runs.
            ensureOpenSsl(context);
            super.init(context, passcode);
        }
    }

    @Override
    public synchronized void init(Context context, MasterKeyManager parent) {
        super.init(context, parent);
    }

    @Override
    public synchronized boolean updatePasscode(Context context, String oldPasscode, String newPasscode) {
        Logger.d("KeyChainSDKContext", "updatePasscode");
        boolean success = false;
        ensureOpenSsl(context);
        MasterKeyManager currentKeyManager = getKeyManager();
        // With no key manager yet, a PasscodeKeyManager is built from both passcodes. It counts as
        // success only if it produces a non-empty dk; in that case it is installed through init,
        // whose lock this thread already holds.
        if (currentKeyManager == null) {
            MasterKeyManager keyManager = new PasscodeKeyManager(oldPasscode, newPasscode, context);
            if(!TextUtils.isEmpty(keyManager.getDk())) {
                success = true;
                init(context, keyManager);
            }
        } else {
            // With an existing manager, the result is simply whatever rotate reports.
            success = currentKeyManager.rotate(oldPasscode, newPasscode);
        }
        return success;
    }

    // runs the unified pin sync once the key manager holds a dk
    private void clearUnifiedPin() {
        // Does nothing unless a key manager exists and reports a dk.
        if (getKeyManager() != null) {
            if (getKeyManager().hasDk()) {
                PinNotificationSync.syncNotificationCancel(getContext());
            }
        }

    }

    @Override
    public void onInitialized() {
        // Runs after the base initialization, so super.getSDKSecurePreferences returns the
        // instance that was just set up.
        super.onInitialized();
        //refresh the handlers to wrap the new instances
        SecurePreferencesHandler.getInstance().setPreferences(super.getSDKSecurePreferences());
        clearUnifiedPin();
    }

    private void ensureOpenSsl(Context context) {
        // Checks the manager's own singleton rather than a local flag, and initializes with the
        // application context so the caller's context is not retained.
        if (OpenSslCryptoManager.getInstance() == null) {
            try {
                OpenSslCryptoManager.initialize(context.getApplicationContext());
            } catch (OpenSSLLoadException e) {
                throw new RuntimeException("could not load openssl", e);
            }
        }
    }

    @Override
    @VisibleForTesting
    public void setSDKConfiguration(SDKConfiguration configuration) {
        // The handler is re-pointed using whatever the base class now stores, not the argument
        // directly.
        super.setSDKConfiguration(configuration);
        //refresh the handlers to wrap the new instances
        ConfigurationHandler.getInstance().setConfiguration(super.getSDKConfiguration());
    }

    @Override
    @VisibleForTesting
    public void setSDKSecurePreference(SDKSecurePreferences securePreferences) {
        super.setSDKSecurePreference(securePreferences);
        //refresh the handlers to wrap the new instances
        SecurePreferencesHandler.getInstance().setPreferences(super.getSDKSecurePreferences());
    }

    /**
     * Factory for creating KeyChain SDKContexts
     */
    public static class Factory implements SDKContextFactory {
        @Override
        public SDKContext createContext() {
            // Each call yields a fresh context, but all of them share the two singleton handlers.
            return new KeyChainSDKContext();
        }
    }
}
