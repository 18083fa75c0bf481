/*
 * Extends DefaultHttpClient with an interceptor that adds a proxy credential to each request: it
 * reads the Host header, builds a value with SignerUtility for the client's appId, and sends it as
 * a Basic Proxy-Authorization header.
 */
package com.lanrilor.auth.kerberos.http;

import com.lanrilor.proxy.SignerUtility;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class AWKerberosHttpClient extends DefaultHttpClient
{
    private String appId;

    class AwHttpRequestInterceptor implements HttpRequestInterceptor
    {
        AWKerberosHttpClient client;

        @Override
        public void process(HttpRequest request, HttpContext context)
        {
            // A Host header must be present; getFirstHeader returns null otherwise and getValue
            // would throw.
            Header proxyHeader = request.getFirstHeader("Host");

            String value = proxyHeader.getValue();

            // Any earlier Proxy-Authorization is removed first, so the request carries exactly
            // one.
            if (request.containsHeader("Proxy-Authorization"))
            {
                request.removeHeaders("Proxy-Authorization");
            }
            String authHeader = SignerUtility.getInstance().buildAuthHeader(value, true, client.appId);
            request.addHeader("Proxy-Authorization", "Basic " + authHeader);
        }
    }
}
