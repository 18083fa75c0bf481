package com.lanrilor.core;

import android.net.LocalSocketAddress;

/**
 * Holds a reserved-namespace local socket address named keystore and a version set to 1.
 */
public class CredStoreManager
{
	private static final LocalSocketAddress keyStoreAddress = new LocalSocketAddress("keystore", LocalSocketAddress.Namespace.RESERVED);
    private static int version = 1;
}
