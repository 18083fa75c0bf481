package com.lanrilor.sdk.context;

/**
 * The factory {@link SDKContextManager} uses unless another one is set.
 */
public class DefaultSDKContextFactory implements SDKContextFactory {

    @Override
    public SDKContext createContext() {
        return new SDKContextImpl();
    }
}
