package com.lanrilor.sdk.context;

/**
 * Creates the {@link SDKContext} singleton for {@link SDKContextManager}.
 */
public interface SDKContextFactory {

    SDKContext createContext();
}
