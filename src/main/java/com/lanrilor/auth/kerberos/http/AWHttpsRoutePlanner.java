/*
 * Plans one route for every request, to the requested host through the proxy at proxyHost and
 * proxyPort, ignoring the request and context. Both fields must be set before the planner is used.
 */
package com.lanrilor.auth.kerberos.http;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.routing.RouteInfo;
import org.apache.http.protocol.HttpContext;

//Class is used to set tunnel for https

public class AWHttpsRoutePlanner implements HttpRoutePlanner {
    String proxyHost;
    int proxyPort;
    public HttpRoute determineRoute(HttpHost host, HttpRequest request, HttpContext context) {
        // The proxy host carries the https scheme, so the hop to the proxy is made over TLS.
        HttpHost proxy = new HttpHost(proxyHost, proxyPort, "https");

        // TunnelType.PLAIN and LayerType.PLAIN mean no CONNECT tunnel and no extra TLS layer to
        // the target, although the route is marked secure.
        return new HttpRoute(host, null, proxy, true, RouteInfo.TunnelType.PLAIN, RouteInfo.LayerType.PLAIN);

    }
}
