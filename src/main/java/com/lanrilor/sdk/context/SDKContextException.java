package com.lanrilor.sdk.context;

/**
 * Thrown when the SDK context is used before it is initialized or configured.
 */
public class SDKContextException extends RuntimeException {

    public SDKContextException(String message) {
        super(message);
    }
}
