package com.lanrilor.util;

/**
 * Class to pair identity and key paths for a certificate
 */
public final class IdentityCredentials
{
    public IdentityCredentials(String cert, String pk)
    {
        this.certificate = cert;
        this.privateKey = pk;
    }

    public final String privateKey;
    public final String certificate;
}
