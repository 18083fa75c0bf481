/*
 * Wraps one connection after its request has been sent. The status code is read once, at
 * construction, which waits for the reply. The body stream, the length check and the disconnect
 * all go straight to the connection.
 */
package com.lanrilor.exchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The reply of the Exchange server to one command.
 */
public class ExchangeResponse {

    private final HttpURLConnection connection;

    private final int status;

    ExchangeResponse(HttpURLConnection connection) throws IOException {
        this.connection = connection;
        this.status = connection.getResponseCode();
    }

    public int getStatus() {
        return status;
    }

    public boolean isEmpty() {
        // An unknown length is reported as -1, which counts as not empty.
        return connection.getContentLength() == 0;
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    public void close() {
        connection.disconnect();
    }
}
