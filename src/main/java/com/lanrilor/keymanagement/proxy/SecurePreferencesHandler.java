package com.lanrilor.keymanagement.proxy;

import com.lanrilor.storage.SDKSecurePreferences;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *  <p>Dynamic Proxy implementation for {@link com.lanrilor.storage.SDKSecurePreferences}
 *  that passes all methods through to the currently set
 * {@link com.lanrilor.storage.SDKSecurePreferences} instance, which can be replaced
 * without recreating the proxies already handed out.</p>
 */
public class SecurePreferencesHandler implements InvocationHandler {
    /**
     * Process-wide singleton shared by every secure-preferences proxy. Swapping its target affects
     * all proxies already returned.
     */
    static SecurePreferencesHandler instance;
    /**
     * Volatile so a swapped instance is visible to callers on other threads.
     */
    volatile SDKSecurePreferences preferences;

    public static synchronized SecurePreferencesHandler getInstance() {
        if (instance == null) {
            instance = new SecurePreferencesHandler();
        }
        return instance;
    }

    public SecurePreferencesHandler setPreferences(SDKSecurePreferences preferences) {
        this.preferences = preferences;
        return this;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        // A null target fails every call, and target exceptions come back wrapped in
        // InvocationTargetException.
        return method.invoke(preferences, args);
    }
}
