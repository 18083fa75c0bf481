package com.lanrilor.gateway;

/**
 * A gateway (app tunnel) setup error with its error code.
 */
public class GatewayException extends Exception
{
    private final int errorCode;

    public GatewayException(int errorCode, String message)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
