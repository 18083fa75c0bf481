/*
 * Builds an HTTP POST with an empty body that reports a pinning failure for one URL to a device
 * services reporting endpoint. The device is identified through custom headers, and all report
 * data sits in the query string and headers. The overrides supply the address, headers, trust
 * model and body to the inherited HttpPostMessage.
 */
package com.lanrilor.certpinning.messages;

import com.lanrilor.net.BaseMessage;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;

import java.util.HashMap;
import java.util.Map;

/**
 * Request Message handler for web content pinning verification that will upload the failure
 */
public class FailureReportMessage extends HttpPostMessage {

    private String serverUrl;
    private String deviceUid;
    private String reportedUrl;

    public FailureReportMessage(String serverUrl, String reportedUrl, String deviceUid) {
        super("");
        this.serverUrl = serverUrl;
        this.reportedUrl = reportedUrl;
        this.deviceUid = deviceUid;
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public HttpServerConnection getServerAddress() {
        if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
            serverUrl = "https://" + serverUrl;
        }
        HttpServerConnection httpServerConnection = HttpServerConnection.parse(serverUrl, false);
        // The path is set apart from the parsed host and carries the reported URL as its url query
        // parameter.
        String apiRoute = String.format("/DeviceServices/CertificatePinningReportingEndpoint?url=%s", reportedUrl);
        httpServerConnection.setAppPath(apiRoute);
        return httpServerConnection;
    }

    @Override
    protected Map<String, String> getCustomHttpHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // Sends a fixed device type along with the device identifier given to the constructor.
        headers.put("deviceType", "5");
        headers.put("aw-device-uid", deviceUid);
        return headers;
    }

    @Override
    protected BaseMessage.TrustType getTrustModel() {
        return super.getTrustModel();
    }

    @Override
    public byte[] getPostData() {
        // The report has no body.
        return new byte[0];
    }
}
