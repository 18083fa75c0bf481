package com.lanrilor.sdk.context;

/**
 * Manages access to the {@link SDKContext} Singleton.
 *
 */
public class SDKContextManager {

    private static SDKContextFactory sContextFactory = new DefaultSDKContextFactory();
    private static SDKContext sSDKContext;

    /**
     * Drops only the reference; the next getSDKContext call builds a new context through the
     * factory.
     */
    public static synchronized void deInit() {
        sSDKContext = null;
    }

    /**
     * Retrieves the {@link SDKContext}.<br/>
     * This method will create the singleton if one does not already exist.
     *
     * @return The {@link SDKContext}.
     */
    public static synchronized SDKContext getSDKContext() {
        if (sSDKContext == null) {
            sSDKContext = sContextFactory.createContext();
        }
        return sSDKContext;
    }

    /**
     * Sets a custom context factory. It will be used to create the SDKContext singleton
     * if the singleton is not already initialized.
     *
     * @param factory The factory.
     */
    public static synchronized void setContextFactory(SDKContextFactory factory) {

        // Clears the current singleton so the next access uses the new factory.
        sSDKContext = null;
        sContextFactory = factory;
    }
}
