package com.lanrilor.bizlib.provider;

import com.lanrilor.net.HttpServerConnection;

/**
 * Gives a message the console connection and the values its HMAC header is built from.
 */
public interface ConnectionProvider {

    String getUserAgent();

    HttpServerConnection getServerConnection();

    String getHmacToken();

    String getHmacPackageName();
}
