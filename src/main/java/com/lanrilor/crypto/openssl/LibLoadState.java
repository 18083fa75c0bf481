package com.lanrilor.crypto.openssl;

/**
 * Result of loading the native libraries.
 */
public enum LibLoadState {
    LIB_LOAD_EXCEPTION(-3), //Exception while loading the libraries.
    OPENSSL_FAILURE(-2),  //The openssl lib failed to load.
    ARMV7_FAILURE(-1),
    ARMV7_SUCCESS(0),
    OPENSSL_SUCCESS(1);  // We were able to load the OpenSSL lib and ArmV7.
    public final int code;

    LibLoadState(int i) {
        this.code = i;
    }
}
