package com.lanrilor.keymanagement.proxy;

import com.lanrilor.sdk.configuration.SDKConfiguration;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p>Dynamic Proxy implementation for {@link com.lanrilor.sdk.configuration.SDKConfiguration}
 * that passes all methods through to the currently set
 * {@link com.lanrilor.sdk.configuration.SDKConfiguration} instance, which can be replaced
 * without recreating the proxies already handed out.</p>
 */
public class ConfigurationHandler implements InvocationHandler {
    /**
     * Process-wide singleton shared by every configuration proxy. Replacing its target redirects
     * all proxies handed out earlier.
     */
    static ConfigurationHandler instance;
    /**
     * Volatile so a replacement set on one thread is seen by proxies invoked on others.
     */
    volatile SDKConfiguration configuration;

    public static synchronized ConfigurationHandler getInstance() {
        if (instance == null) {
            instance = new ConfigurationHandler();
        }
        return instance;
    }

    public ConfigurationHandler setConfiguration(SDKConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        // A null target makes every proxied call fail. Exceptions thrown by the target arrive
        // wrapped in InvocationTargetException.
        return method.invoke(configuration, args);
    }
}
