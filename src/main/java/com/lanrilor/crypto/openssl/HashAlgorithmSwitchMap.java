/*
 * Maps each hash-algorithm enum constant to a fixed case number from 1 to 5, filled once when the
 * class loads, so a switch can branch on that number. The table is indexed by ordinal, so
 * reordering the enum moves entries without changing their numbers.
 */
package com.lanrilor.crypto.openssl;

class HashAlgorithmSwitchMap
{
    static final int[] $SwitchMap$com$lanrilor$crypto$openssl$OpenSSLHashAlgorithms;
    
    static {
        // Sized from values() so every ordinal is a valid index; unassigned slots stay 0.
        $SwitchMap$com$lanrilor$crypto$openssl$OpenSSLHashAlgorithms = new int[OpenSSLHashAlgorithms.values().length];
        try {
            // Each assignment has its own try, so a constant missing at run time
            // (NoSuchFieldError) leaves only its slot at 0; for example, a missing MD5 still lets
            // FIPS_SHA1_LEGACY get 2.
            HashAlgorithmSwitchMap.$SwitchMap$com$lanrilor$crypto$openssl$OpenSSLHashAlgorithms[OpenSSLHashAlgorithms.MD5.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try {
            HashAlgorithmSwitchMap.$SwitchMap$com$lanrilor$crypto$openssl$OpenSSLHashAlgorithms[OpenSSLHashAlgorithms.FIPS_SHA1_LEGACY.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try {
            HashAlgorithmSwitchMap.$SwitchMap$com$lanrilor$crypto$openssl$OpenSSLHashAlgorithms[OpenSSLHashAlgorithms.FIPS_SHA_256.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        try {
            HashAlgorithmSwitchMap.$SwitchMap$com$lanrilor$crypto$openssl$OpenSSLHashAlgorithms[OpenSSLHashAlgorithms.FIPS_SHA_512.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {}
        try {
            HashAlgorithmSwitchMap.$SwitchMap$com$lanrilor$crypto$openssl$OpenSSLHashAlgorithms[OpenSSLHashAlgorithms.UNKNOWN_ALGORITHM.ordinal()] = 5;
        }
        catch (NoSuchFieldError e) {}
    }
}
