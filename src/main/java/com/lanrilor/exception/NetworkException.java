package com.lanrilor.exception;

/**
 * Thrown when a request cannot be made because the device has no network.
 */
public class NetworkException extends RuntimeException
{
    public NetworkException(String message)
    {
        super(message);
    }
}
