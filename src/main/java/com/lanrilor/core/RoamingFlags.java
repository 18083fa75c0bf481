/*
 * Codes run 0 to 5 in declaration order, pairing voice and data for unknown, off, then on.
 */
package com.lanrilor.core;

/**
 * Enum containing network roaming flags.
 */
public enum RoamingFlags {
    VOICE_ROAMING_UNKNOWN(0),
    DATA_ROAMING_UNKNOWN(1),
    VOICE_ROAMING_OFF(2),
    DATA_ROAMING_OFF(3),
    VOICE_ROAMING_ON(4),
    DATA_ROAMING_ON(5);

    public final int code;

    RoamingFlags(int code) {
        this.code = code;
    }
}
