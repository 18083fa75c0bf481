package com.lanrilor.credentialext.spi;

import java.security.PrivateKey;

/**
 * A private key that is held by the security provider and referenced by its alias.
 */
public interface RSAPrivateKey extends PrivateKey
{
    /**
     * Returns the alias under which the provider holds the key; decryption sessions send this
     * alias instead of key bytes.
     */
    public String getAlias();
}
