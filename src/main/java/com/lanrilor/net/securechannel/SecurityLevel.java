/*
 * Lists the channel security levels and converts them to and from their numeric codes and the
 * strings used in server replies. Any code or string that is not recognised maps to UNKNOWN.
 */
package com.lanrilor.net.securechannel;

public enum SecurityLevel {
    UNKNOWN(0), NONE(1), SIGN_AND_ENCRYPT(2);

    public int value;

    SecurityLevel(int i) {
        value = i;
    }

    public static int toInt(SecurityLevel s) {
        // Gives the same numbers as the value field: NONE is 1, SIGN_AND_ENCRYPT is 2, anything
        // else 0.
        return (s == NONE) ? 1: (s == SIGN_AND_ENCRYPT) ? 2 : 0;
    }

    public static SecurityLevel fromInt(int i) {
        switch (i) {
            case 1:
                return NONE;
            case 2:
                return SIGN_AND_ENCRYPT;
            default:
                return UNKNOWN;
        }
    }

    /**
     * s is dereferenced directly, so it must be non-null. Matching ignores case against the
     * constant names and the alias "signEncrypt"; for example, "SignEncrypt" returns
     * SIGN_AND_ENCRYPT.
     */
    public static SecurityLevel fromString(String s) {
        if (s.equalsIgnoreCase(NONE.toString())) {
            return SecurityLevel.NONE;
        } else if (s.equalsIgnoreCase(SIGN_AND_ENCRYPT.toString()) || s.equalsIgnoreCase("signEncrypt")) {
            return SecurityLevel.SIGN_AND_ENCRYPT;
        }

        return SecurityLevel.UNKNOWN;
    }
}
