/*
 * HTTP POST that sends a JSON array of logged events to a fixed device-event path on the given
 * host, signed with the given HMAC header.
 */
package com.lanrilor.log.eventreporting;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;

import org.json.JSONArray;

public class EventSendMessage extends HttpPostMessage {
    private static final String PATH = "/deviceservices/firedeviceevent";
    private String url;
    private JSONArray data;

    public EventSendMessage(String host, HMACHeader header, JSONArray data) {
        // The host string given to the superclass is empty; the address is built from the url
        // field in getServerAddress instead.
        super("");
        this.url = host;
        this.data = data;
        setHMACHeader(header);
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        return data.toString().getBytes();
    }

    @Override
    public HttpServerConnection getServerAddress() {

        HttpServerConnection connection = HttpServerConnection.parse(url, false);
        connection.setAppPath(PATH);
        return connection;
    }
}
