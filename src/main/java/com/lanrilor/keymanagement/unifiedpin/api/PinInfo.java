/*
 * Read-only server and enrollment details; PasswordInitTask hands an instance to the escrow key
 * manager.
 */
package com.lanrilor.keymanagement.unifiedpin.api;

public interface PinInfo
{
    String getToken();

    String getServerUrl();

    String getHmacKey();

    String getServerHost();

    long getEnrollmentUserId();

    String getVersion();
}
