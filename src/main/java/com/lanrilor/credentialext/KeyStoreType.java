/*
 * Lists derived-credential key store kinds, each with an identifier and a display label. UNKNOWN
 * carries an empty identifier.
 */
package com.lanrilor.credentialext;

public enum KeyStoreType {
    AUTHENTICATION("LanriLorDerivedCredentialAuthentication", "Authentication"),
    SIGNATURE("LanriLorDerivedCredentialSignature", "Signature"),
    ENCRYPTION("LanriLorDerivedCredentialEncryption", "Encryption"),
    UNKNOWN("", "Unknown");

    private String identifier;
    private String displayName;

    KeyStoreType(String identifier, String displayName) {
        this.identifier = identifier;
        this.displayName = displayName;
    }

}
