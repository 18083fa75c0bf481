package com.lanrilor.core;

/**
 * Simple holder for a byte array.
 */
public class ByteContainer {
    private byte[] bytes;

    public ByteContainer(byte[] bytes) {
        // Stores the given array itself; changes through either reference are seen by both.
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
