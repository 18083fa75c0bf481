package com.lanrilor;

/**
 * Thrown for an error the current operation cannot recover from.
 */
public class UnrecoverableException extends RuntimeException
{
    public UnrecoverableException(String message)
    {
        super(message);
    }

    public UnrecoverableException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public UnrecoverableException(Throwable cause)
    {
        super(cause);
    }
}
