package com.lanrilor.lang;

/**
 * A general exception for crypto errors.
 */
public class CryptoException extends Exception
{

    /** The serial version UID. */
    private static final long serialVersionUID = 4887435611254299940L;
}
