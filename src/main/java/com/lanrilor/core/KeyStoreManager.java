package com.lanrilor.core;

import android.net.LocalSocketAddress;

/**
 * Deprecated holder of a reserved-namespace local socket address named keystore.
 */
@Deprecated
public class KeyStoreManager
{
    private static final LocalSocketAddress keyStoreAddress = new LocalSocketAddress("keystore", LocalSocketAddress.Namespace.RESERVED);


}
