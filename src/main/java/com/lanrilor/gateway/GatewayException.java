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

    /**
     * An error without a code; its code is 0.
     */
    public GatewayException(String message)
    {
        this(0, message);
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
