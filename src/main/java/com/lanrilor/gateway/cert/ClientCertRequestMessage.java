/*
 * Builds the HTTP POST that asks the server for a client authentication certificate, and keeps the
 * parsed reply. getPostData assembles an XML body from MagCertConfiguration values, the device id
 * and the app's package name. getServerAddress aims the request at APP_PATH on the host held in
 * MagCertConfiguration. Once onResponse has parsed a reply, getCertificateString hands the
 * certificate text to OpenSslCryptoManager; before that, or after a parse failure, it returns
 * null.
 */
package com.lanrilor.gateway.cert;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.Proxy;

import org.xml.sax.SAXException;

public class ClientCertRequestMessage extends HttpPostMessage
{
    /**
     * Set by onResponse and reset to null when parsing throws SAXException; getCertificateString
     * treats null as having no usable reply.
     */
    private ClientCertResponseParser parser;

    public static final String APP_PATH = "/deviceservices/AuthenticationEndpoint.aws";

    private Context context;

    public ClientCertRequestMessage(final Context context, final String groupId)
    {
        super(groupId);
        this.context = context;
    }

    /**
     *
     * Retrieves the authentication certificate from the parsed response, processed for this app's package.
     *
     * @return The processed certificate, or null if no response was parsed.
     */
    public String getCertificateString()
    {
        if (parser != null)
        {
            String encodedCertificate = parser.getAuthenticationCertificate();
            // The package name here is the same value sent as BundleId and AuthenticationGroup in
            // getPostData. A reply without a certificate element leaves the parser's certificate
            // null, and that null is passed on here.
            return OpenSslCryptoManager.getInstance().rotatePkcs12(encodedCertificate, context.getPackageName());
        }
        return null;
    }

    @Override
    public String getContentType()
    {
        return "application/xml";
    }


    @Override
    public byte[] getPostData()
    {
        String appGroupID = context.getPackageName();
        // User-supplied values are escaped before they are placed between tags; for example, a
        // username a&b is sent as a&amp;b.
        String groupId = escapeXml(MagCertConfiguration.getGroupID());

        String username = escapeXml(MagCertConfiguration.getCERTUserName());
        String udid = LanriLorDevice.getAwDeviceUid(context);

        //Use application package name for the bundle
        final String xml = "<test><Username>" +
                username + "</Username>" +
                "<ActivationCode>" + groupId + "</ActivationCode>" +
                "<Udid>" + udid + "</Udid>" +
                "<DeviceType>" + 5 + "</DeviceType>" +
                "<BundleId>" + appGroupID + "</BundleId>" +
                "<RequestingApp>" + "" + "</RequestingApp>" +
                "<AuthenticationType>" + 4 + "</AuthenticationType>" +
                "<AuthenticationGroup>" + appGroupID + "</AuthenticationGroup>" + "</test>";

        Logger.v("Sending cert request - " + xml);

        try
        {
            final byte[] xmlBytes = xml.getBytes("UTF-8");

            return xmlBytes;
        }
        catch (final UnsupportedEncodingException e)
        {
            //use default encoding
            Logger.e("Error sending certificate request using UTF-8 charset. Using default charset. Error :" + e.getMessage());
            // Reached only if the runtime lacks UTF-8; the body is then encoded with the platform
            // default charset.
            final byte[] xmlBytes = xml.getBytes();

            return xmlBytes;
        }
    }

    // Escapes XML special characters; null stays null.
    private static String escapeXml(String value)
    {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    @Override
    public Proxy getProxy()
    {
        return Proxy.NO_PROXY;
    }


    @Override
    public HttpServerConnection getServerAddress()
    {
        // A fresh connection is built on each call, so setting the app path here leaves the stored
        // host settings unchanged.
        final HttpServerConnection con = MagCertConfiguration.getLanriLorServerConnection();

        con.setAppPath(APP_PATH);

        return con;
    }

    @Override
    protected int getSoTimeout()
    {
        // Socket timeout of 60 seconds, expressed in milliseconds (60 * 1000 = 60000).
        return 60 * 1000;
    }

    @Override
    public void onResponse(final byte[] responseBytes)
    {
        String response = new String(responseBytes);

        // strip surrounding whitespace and stray characters before parsing
        response = response.trim();

        // the response carries the certificate, so only its size is logged
        Logger.v("Cert response received, length - " + response.length());
        // A new parser is created for every response, which replaces any result from an earlier
        // call.
        parser = new ClientCertResponseParser(response);

        try
        {
            parser.parse();
        }
        catch (final SAXException e)
        {
            // Dropping the parser makes getCertificateString return null for a malformed reply,
            // rather than fields filled before the error.
            parser = null;
        }
    }
}
