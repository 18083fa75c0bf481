/*
 * Lists hash algorithms with fixed integer codes and turns each constant into a name through a
 * static switch.
 */
package com.lanrilor.crypto.openssl;

/**
 * Enum hash algorithms supported by the openssl lib wrapper
 */
public enum OpenSSLHashAlgorithms {
    UNKNOWN_ALGORITHM(0),
    MD5(1),
    FIPS_SHA1_LEGACY(2),
    FIPS_SHA_256(3),
    FIPS_SHA_512(4);
    /**
     * Integer code fixed for each constant, from 0 for UNKNOWN_ALGORITHM up to 4 for FIPS_SHA_512.
     */
    public final int code;
    OpenSSLHashAlgorithms(int i) {
        this.code  = i;
    }

    public static String getAlgorithmName(final OpenSSLHashAlgorithms hashAlgorithms) {
        // Kept for any constant without a case, such as UNKNOWN_ALGORITHM; a null argument throws
        // NullPointerException at the switch.
        String algorithmName = "Unknown Algorithm";
        switch (hashAlgorithms) {
            case MD5:
                algorithmName = "";
                break;
            case FIPS_SHA1_LEGACY:
                algorithmName = "SHA1";
                break;
            case FIPS_SHA_256:
                algorithmName = "SHA256";
                break;
            case FIPS_SHA_512:
                algorithmName = "SHA512";
                break;

        }
        return algorithmName;
    }
}
