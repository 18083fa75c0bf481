package com.lanrilor.core;

/**
 * Wraps a byte array without copying it, so getBytes returns the caller's own array.
 */
public class ByteArray
{
    private byte[] bytes;

    public ByteArray(final byte[] bytes)
    {
        this.bytes = bytes;
    }

    public final byte[] getBytes()
    {
        return this.bytes;
    }
}
