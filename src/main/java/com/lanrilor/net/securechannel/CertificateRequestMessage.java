/*
 * Fetches a device certificate over HTTP GET and keeps the parsed result for later reading.
 * getServerAddress builds the endpoint from serverUrl plus the uid. The HTTP layer then delivers
 * the body to onResponse, which parses it as a plist and stores a CertificateInfo.
 * getCertificateInfo should be read after the response. Until then, or if parsing fails, it yields
 * CertificateInfo.EMPTY.
 */
package com.lanrilor.net.securechannel;

import com.lanrilor.core.ByteContainer;
import com.lanrilor.core.Preconditions;
import com.lanrilor.logging.VerboseLogging;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.plist.PlistDictionary;
import com.lanrilor.util.Logger;

public class CertificateRequestMessage extends HttpGetMessage
{
    /**
     * Stays null until onResponse parses a response successfully.
     */
    private CertificateInfo certificateInfo = null;

    private String            uid = "";

    private final String      serverUrl;

    public CertificateRequestMessage(String url, String uid, String serverUrl)
    {
        super(url);
        this.uid = uid;
        this.serverUrl = serverUrl;
    }

    /**
     * Never returns null: an unset result maps to CertificateInfo.EMPTY, whose isValid is false.
     */
    public CertificateInfo getCertificateInfo()
    {
        CertificateInfo certificateinfo;
        if (certificateInfo == null)
            certificateinfo = CertificateInfo.EMPTY;
        else
            certificateinfo = certificateInfo;
        return certificateinfo;
    }

    protected int getConnectionTimeout()
    {
        return 300000;
    }

    public HttpServerConnection getServerAddress()
    {
        // The url passed to the constructor is not used here; the address comes from serverUrl
        // with a fixed path.
        HttpServerConnection httpserverconnection = HttpServerConnection.parse(serverUrl, true);
        httpserverconnection.setAppPath("/deviceservices/ConnectionEndPoint.aws/v2");
        // Clears any parameters parsed from serverUrl so that only uid and deviceType are sent.
        httpserverconnection.removeAllRequestParameters();
        httpserverconnection.addRequestParameter("uid", uid);
        httpserverconnection.addRequestParameter("deviceType", String.valueOf(5));
        return httpserverconnection;
    }

    protected int getSoTimeout()
    {
        return 300000;
    }

    public void onResponse(byte responseBytes[])
    {
        Preconditions.requireNonNull(responseBytes);
        // Decodes with the platform default charset.
        String s = new String(responseBytes);
        // An empty body returns early and leaves certificateInfo unchanged.
        if (s.length() <= 0)
            return;
        if (VerboseLogging.isEnabled())
            Logger.d((new StringBuilder()).append("Response received from server:\r\n").append(s).toString());
        PlistDictionary plistdictionary = new PlistDictionary();
        // Every exception in this block is caught and logged, including a missing or wrongly typed
        // "certificate" or "checkInURL" entry. In that case certificateInfo keeps its previous
        // value.
        try {
            plistdictionary.fromXml(s);
            ByteContainer bytecontainer = (ByteContainer)plistdictionary.get("certificate");
            String url = (String)plistdictionary.get("checkInURL");
            certificateInfo = new CertificateInfo(bytecontainer.getBytes(), url);
        }
        catch (Exception exception) {
            Logger.e("The XML from the server is invalid.", exception);
        }
    }
}
