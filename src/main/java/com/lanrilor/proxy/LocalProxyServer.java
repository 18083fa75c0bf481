/*
 * Runs an embedded LittleProxy HTTP proxy on a local port and decides, for each request, how it is
 * rewritten, given auth headers and routed upstream. The constructor builds a server bootstrap
 * from the port in the shared GatewayConfigManager and wires in two field-initialized
 * collaborators. filtersSource makes a new filter for each request it is given. That filter
 * rewrites non-FQDN hosts, swaps Basic and Negotiate auth headers, adds Proxy-Authorization
 * headers built by SignerUtility, and reacts to aw-error-code responses. chainedProxyManager fills
 * a queue with the upstream for each request: a MagHttpsChainedProxy, an HttpChainedProxy,
 * PAC-derived proxies or ChainedProxyAdapter.a. findChainedProxies keeps a lazily created PAC
 * parser in the pacParser field across calls.
 */
package com.lanrilor.proxy;

import android.content.Context;
import android.util.Base64;

import com.lanrilor.auth.adaptive_auth.MobileSdkWrapper;
import com.lanrilor.auth.adaptive_auth.utils.AdaptiveAuthUtils;
import com.lanrilor.gateway.IProxyServerToProxyService;
import com.lanrilor.gateway.config.BaseGatewayConfig;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.gateway.config.MagConfiguration;
import com.lanrilor.gateway.config.ProtocolConfig;
import com.lanrilor.gateway.config.StdProxyConfiguration;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.proxy.utils.NonFqdnUtil;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;
import com.lanrilor.util.UrlUtils;
import com.btr.proxy.selector.pac.PacScriptSource;
import com.btr.proxy.selector.pac.ProxyEvaluationException;
import com.btr.proxy.selector.pac.RhinoPacScriptParser;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.CompositeByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.util.CharsetUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;

import org.littleshoot.proxy.ChainedProxy;
import org.littleshoot.proxy.ChainedProxyAdapter;
import org.littleshoot.proxy.ChainedProxyManager;
import org.littleshoot.proxy.HttpFilters;
import org.littleshoot.proxy.HttpFiltersAdapter;
import org.littleshoot.proxy.HttpFiltersSourceAdapter;
import org.littleshoot.proxy.HttpProxyServer;
import org.littleshoot.proxy.HttpProxyServerBootstrap;
import org.littleshoot.proxy.impl.DefaultHttpProxyServer;
import org.littleshoot.proxy.impl.ProxyUtils;

public class LocalProxyServer {

    /**
     * Android context used for NonFqdnUtil checks and for starting adaptive authentication; it is
     * set once in the constructor.
     */
    Context context;
    HttpProxyServer proxyServer;
    /**
     * Builder set up once in the constructor from the local port, the chained proxy manager and
     * the filters source.
     */
    HttpProxyServerBootstrap bootstrap;
    /**
     * Gets MAG error results through sendResult from the response filter, and is handed to every
     * MagHttpsChainedProxy created for tunnelling.
     */
    IProxyServerToProxyService proxyService;
    /**
     * Shared singleton that is read afresh on every request for gateway config, proxy setup type
     * and protocol hosts, instead of being cached here.
     */
    GatewayConfigManager configManager = GatewayConfigManager.getInstance();
    /**
     * Null until the first PAC lookup, then reused for every later lookup in this instance.
     */
    private RhinoPacScriptParser pacParser = null;

    private final static String TAG = LocalProxyServer.class.getSimpleName();

    //constructor for instantiating server
    public LocalProxyServer(Context context,  IProxyServerToProxyService proxyService) {
        this.context = context;
        this.proxyService = proxyService;

        // Field initializers run before the constructor body, including filtersSource and
        // chainedProxyManager declared further down, so both are non-null when handed to the
        // builder. The local port is read only here, so a port change needs a new
        // LocalProxyServer.
        bootstrap = DefaultHttpProxyServer
                .b()
                .a(configManager.getLocalPort())
                .a(true)
                .c(60 * 1000)
                .b(120)
                .a(chainedProxyManager)
                .a(filtersSource);

        Logger.debug("Proxy:", "creating LP instance from builder");
    }

    // Filters Source for the LittleProxy server
    // Our App Tunnel and Proxy Authentication logic goes here
    HttpFiltersSourceAdapter filtersSource = new HttpFiltersSourceAdapter() {

        // Returns a new HttpFiltersAdapter wrapping originalRequest on every call, so the four
        // overrides below never share one filter instance between requests.
        @Override
        public final HttpFilters a(final HttpRequest originalRequest) {
            return new HttpFiltersAdapter(originalRequest) {

                // Edits an HttpRequest in place and always returns null; any other kind of
                // HttpObject is left untouched.
                @Override
                public final HttpResponse a(HttpObject httpObject) {
                    Logger.debug("Proxy:", "in clientToProxyRequest");

                    if (httpObject instanceof HttpRequest) {
                        HttpRequest httpRequest = (HttpRequest) httpObject;

                        //Non Fqdn Block for Requests
                        if(NonFqdnUtil.isNonFqdnEnabled(context) && httpRequest.i().contains(".nonfqdn")) {
                            // Runs only when NonFqdnUtil reports the feature on and the request's
                            // i() value contains the .nonfqdn marker. The i() value is replaced
                            // with its UrlUtils.stripNonFqdn form, and Host with its
                            // stripNonFqdnSuffix form.
                            Logger.debug("Proxy:", "handling non Fqdn Request");
                            httpRequest.a(UrlUtils.stripNonFqdn(httpRequest.i()));
                            // The new host is computed from the Host value as it was before the
                            // header calls that follow.
                            String newHostName = UrlUtils.stripNonFqdnSuffix(httpRequest.f().b("Host"));
                            httpRequest.f().a("Host");
                            httpRequest.f().a("Host", newHostName);
                        }


                        // Credentials are examined only when the gateway config is a
                        // MagConfiguration whose isVerified is true; any other config type leaves
                        // isConfigVerified false.
                        BaseGatewayConfig config = configManager.getGatewayConfig();
                        boolean isConfigVerified = false;
                        if (config instanceof MagConfiguration) {
                            MagConfiguration magConfig = MagConfiguration.class.cast(config);
                            isConfigVerified = magConfig.isVerified();
                        }
                        // translate Basic credentials of the Kerberos placeholder user into a Negotiate header
                        if (isConfigVerified && httpRequest.f().d("Authorization")) {
                            String authPayload = httpRequest.f().b("Authorization");
                            // Any Authorization value containing Basic is split on spaces, and its
                            // second field is Base64-decoded and split on every colon. For
                            // example, decoded text awproxykerb:abc gives username awproxykerb,
                            // which matches case-insensitively, and the header becomes Negotiate
                            // abc. With user:a:b the password is only a, and with no colon it is
                            // empty.
                            if(authPayload.contains("Basic")) {
                                String[] fields = authPayload.split(" ");
                                String response = new String(Base64.decode(fields[1], Base64.NO_WRAP));
                                fields = response.split(":");
                                String username = fields[0];
                                String password = "";
                                if (fields.length > 1)
                                    password = fields[1];
                                if (username.equalsIgnoreCase("AWPROXYKERB")) {
                                    httpRequest.f().a("Authorization");
                                    httpRequest.f().a("Authorization", "Negotiate " + password);
                                }
                            }
                        }
                    }
                    return null;
                }

                // Adds a Proxy-Authorization header only when configManager reports a MAG proxy,
                // the object is an HttpRequest and its host matches the tunnel domains. It always
                // returns null.
                @Override
                public final HttpResponse b(HttpObject httpObject) {
                    Logger.debug("Proxy:", "in proxyToServerRequest");
                    if (configManager.isMagProxy()) {
                        if (httpObject instanceof HttpRequest) {
                            HttpRequest request = (HttpRequest) httpObject;
                            // Takes the hostname from ProxyUtils.a and falls back to the Host
                            // header when that is null or empty. The filter's buffer-size override
                            // and the chained proxy lookup use the same fallback.
                            String hostname = ProxyUtils.a(request);
                            if(hostname == null || hostname.isEmpty()) {
                                hostname = request.f().b("Host");
                            }
                            if (UrlUtils.matchesTunnelDomains(hostname)) {
                                // The auth header is built from the raw Host header, which can
                                // differ from the hostname used for the tunnel-domain check above.
                                String host = request.f().b("Host");
                                Logger.debug("Proxy:", "adding Proxy Auth headers");
                                // Requests whose method is HttpMethod.d or HttpMethod.e pass their
                                // body to buildAuthHeader with true. Every other method gets
                                // buildAuthHeader(host, false, null).
                                if (request.h() == HttpMethod.d || request.h() == HttpMethod.e) {
                                    // Stays empty unless the request is also HttpContent and
                                    // byteBuf.H() is above zero. In that case the Base64 text
                                    // below is the empty string.
                                    byte[] byteRequest = new byte[0];
                                    if (request instanceof HttpContent) {
                                        HttpContent httpContent = (HttpContent) request;
                                        ByteBuf byteBuf = httpContent.a();
                                        Logger.info("Proxy:","Signing POST/PUT request of length : " + byteBuf.H());
                                        if (byteBuf.H() > 0) {
                                            // Class.cast throws ClassCastException if the content
                                            // buffer is not a CompositeByteBuf, so this path
                                            // depends on the body arriving as a composite buffer.
                                            CompositeByteBuf compositeByteBuf = CompositeByteBuf.class.cast(byteBuf);
                                            byteRequest = compositeByteBuf.R().w().N();
                                        }
                                    }
                                    // NO_WRAP keeps the encoded body on one line with no newline
                                    // characters before it goes into buildAuthHeader.
                                    String content = Base64.encodeToString(byteRequest, Base64.NO_WRAP);
                                    request.f().a("Proxy-Authorization", "Basic " + SignerUtility.getInstance().buildAuthHeader(host, true, content));
                                }
                                else
                                    request.f().a("Proxy-Authorization", "Basic " + SignerUtility.getInstance().buildAuthHeader(host, false, null));
                            }
                        }
                    }
                    return null;
                }

                @Override
                public final HttpObject c(HttpObject httpObject) {
                    Logger.debug("Proxy:", "in serverToProxyResponse");

                    if (httpObject instanceof HttpResponse) {

                        HttpResponse httpResponse = (HttpResponse) httpObject;

                        BaseGatewayConfig config = configManager.getGatewayConfig();
                        boolean isConfigVerified = false;
                        if (config instanceof MagConfiguration) {
                            MagConfiguration magConfig = MagConfiguration.class.cast(config);
                            isConfigVerified = magConfig.isVerified();
                        }

                        if (isConfigVerified &&
                                httpResponse.f().d("WWW-Authenticate") &&
                                httpResponse.h().a() == HttpResponseStatus.t.a()) {    //401 status code
                            // Any Negotiate entry causes WWW-Authenticate to be replaced by a
                            // Basic challenge for the realm AWPROXYKERB. This pairs with the
                            // request filter above, which turns Basic credentials for that
                            // username back into a Negotiate header.
                            List<String> authHeaders = httpResponse.f().c("WWW-Authenticate");
                            for (String auth: authHeaders) { //translate Negotiate header to Basic header
                                if (auth.trim().startsWith("Negotiate")) {
                                    httpResponse.f().a("WWW-Authenticate");
                                    httpResponse.f().a("WWW-Authenticate", "Basic realm='AWPROXYKERB'");
                                }

                            }
                        }

                        //handle MAG errors
                        if (httpResponse.f().d("aw-error-code")) {
                            try {
                                // The value is trimmed before parsing, and non-numeric text goes
                                // to the catch, which logs and returns the response unchanged. For
                                // example, " 52 " parses to 52, sendResult receives 152, and 52
                                // falls in the range handled below.
                                String awErrorCodeStr = httpResponse.f().b("aw-error-code");
                                int MagError = Integer.parseInt(awErrorCodeStr.trim());
                                Logger.warn("Proxy:", "Error code from MAG : " + MagError + " for : " + httpResponse.f().b("Host"));
                                // MAG error codes are reported offset by 100
                                proxyService.sendResult(100 + MagError);

                                // Only codes 50 through 56 can trigger adaptive authentication. It
                                // also needs the SDK wrapper initialized and adaptive auth
                                // enabled; if either check fails, the server response goes on
                                // unchanged.
                                if (MagError >= 50 && MagError <= 56) {
                                    if (MobileSdkWrapper.getInstance().isInitialized() && AdaptiveAuthUtils.isAdaptiveAuthEnabled()) {
                                        // While an authentication is already in progress, later
                                        // failing responses skip starting another one and pass
                                        // through as received.
                                        if (!SDKContextManager.getSDKContext().getAdaptiveAuthenticationManager().isAuthenticationInProgress()) {
                                            Logger.error("Proxy:", "AAAuth: receiving error code from MAG =" + MagError);
                                            SDKContextManager.getSDKContext().getAdaptiveAuthenticationManager().startAuthentication(context);
                                            // Fixed HTML page that is built here and returned in
                                            // place of the server response once authentication has
                                            // started.
                                            String body = "<!DOCTYPE HTML \"-//IETF//DTD HTML 2.0//EN\">\n"
                                                    + "<html><head>\n"
                                                    + "<title>RSA Auth in progress please reload page when finished</title>\n"
                                                    + "</head><body>\n"
                                                    + "RSA Auth in progress please reload page when finished</body></html>\n";
                                            // Content-Length is set from the encoded byte array,
                                            // so it is a byte count; for this all-ASCII page it
                                            // equals the character count.
                                            byte[] byteResponse = body.getBytes(Charset.forName("UTF-8"));
                                            ByteBuf byteBuf = Unpooled.b(byteResponse);
                                            //response telling the user to reload the page once RSA auth is done
                                            DefaultFullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.b, HttpResponseStatus.z, byteBuf);
                                            response.f().b("Content-Length", byteResponse.length);
                                            response.f().b("Content-Type", "text/html; charset=UTF-8");
                                            response.f().b("Date", ProxyUtils.a(new Date()));
                                            response.f().b("Connection", "close");
                                            return response;
                                        }
                                    }
                                }
                            } catch (NumberFormatException e) {
                                Logger.error("Proxy:", "Error parsing the MAG error code.", e);
                                // On a parse failure the response is returned as received, so no
                                // result is sent to proxyService.
                                return httpResponse;
                            }
                        }
                    }
                    // Non-response objects, and responses that had no aw-error-code or did not
                    // lead to a local page, leave as the same object.
                    return httpObject;
                }

                @Override
                public final HttpObject d(HttpObject httpObject) {
                    Logger.debug("Proxy:", "in proxyToClientResponse");

                    if (NonFqdnUtil.isNonFqdnEnabled(context) && httpObject instanceof HttpResponse) {
                        HttpResponse httpResponse = (HttpResponse) httpObject;

                        // If the server returns a 301/302 and provides a hostname without a dot, we need to
                        // mark it properly so that we can route the redirect request through the tunnel
                        String location = httpResponse.f().b("Location");
                        // Any Location header is rewritten, whatever the response status, because
                        // the status is never checked here.
                        if (location != null) {
                            Logger.debug("Proxy:", "handling non Fqdn redirect response");

                            String updatedLocation = UrlUtils.markNonFqdnUrls(location);

                            httpResponse.f().a("Location");
                            httpResponse.f().a("Location", updatedLocation);
                        }

                        // Only responses that also implement HttpContent have a body to rewrite.
                        // The content type is matched by substring, so for example
                        // application/json and text/xml both qualify.
                        if (httpResponse instanceof HttpContent) {
                            HttpContent httpContent = (HttpContent) httpResponse;
                            String contentType = httpResponse.f().b("Content-Type");
                            if (contentType != null && (contentType.contains("html") ||
                                    contentType.contains("javascript") || contentType.contains("json") || contentType.contains("xml"))) {
                                String body = httpContent.a().a(CharsetUtil.d);
                                // An empty or null body leaves the response exactly as received.
                                if (body != null && !body.isEmpty()) {
                                    String reqUrl = b.i();
                                    long originalBodyLen = body.length();
                                    long currTime = System.currentTimeMillis();
                                    // The rewrite is timed and logged for each body, so its cost
                                    // appears per request in the info log.
                                    String updatedBody = UrlUtils.markNonFqdnUrls(body);
                                    Logger.info("Proxy:", "Time taken to replace Non-FQDN in body : " + (System.currentTimeMillis() - currTime) + " for " + reqUrl);

                                    long updatedBodyLen = updatedBody.length();
                                    // The header length is shifted by the change in string length.
                                    // For example, a header of 1000 with a body growing from 900
                                    // to 930 characters gives 1030.
                                    long lenDiff = updatedBodyLen - originalBodyLen;
                                    // A missing or unparsable Content-Length yields 0, so
                                    // updatedHeaderLen is just lenDiff, and a body that does not
                                    // grow skips the header update.
                                    long originalHeaderLen = getContentLength(httpResponse);
                                    Logger.info("Proxy:", "Content-Length from body : " + originalBodyLen + " : from header : " + originalHeaderLen);
                                    long updatedHeaderLen = originalHeaderLen + lenDiff;

                                    if (updatedHeaderLen > 0) { //change the content length in the header
                                        String updatedContentLength = String.valueOf(updatedHeaderLen);

                                        if (httpResponse.f().d("Content-Length")) {
                                            httpResponse.f().a("Content-Length");
                                            httpResponse.f().a("Content-Length", updatedContentLength);
                                        }
                                    }

                                    //copy over headers of httpresponse, change the content and adjust the length of the content
                                    byte[] byteResponse = updatedBody.getBytes(Charset.forName("UTF-8"));
                                    ByteBuf byteBuf = Unpooled.b(byteResponse);
                                    // The new response takes g() and h() from the original,
                                    // together with its headers, including the adjusted
                                    // Content-Length set above.
                                    DefaultFullHttpResponse response = new DefaultFullHttpResponse(httpResponse.g(), httpResponse.h(), byteBuf);
                                    response.f().b(httpResponse.f());

                                    // The new object is returned instead of httpResponse, because
                                    // the original content buffer still holds the unmarked body.
                                    return response;
                                }
                            }
                        }
                    }
                    // Responses that fail any check above are returned unchanged.
                    return httpObject;
                }
            };
        }

        @Override
        public final int a() {
            // 5 MB
            return 5*1024*1024;
        }

        @Override
        public final int b(HttpRequest httpRequest) {
            String hostname = ProxyUtils.a(httpRequest);
            if (hostname == null || hostname.isEmpty()) {
                hostname = httpRequest.f().b("Host");
            }
            // Request non FQDN requests to be buffered to 25MB
            if (NonFqdnUtil.isNonFqdnEnabled(context) && UrlUtils.isUnqualifiedHost(hostname)) {
                return 25*1024*1024;
            }

            // Otherwise default back to the LP value
            return super.b(httpRequest);
        }
    };

    // Chained Proxy or the proxy to connect to can be determined here
    ChainedProxyManager chainedProxyManager = new ChainedProxyManager() {

        @Override
        public final void a(HttpRequest httpRequest, Queue<ChainedProxy> queue) {
            Logger.debug("Proxy:", "in lookup chained proxy");

            //Check if the browser is doing a file download
            if (UrlUtils.isDownloadUrl(httpRequest.i())) {
                // The download check runs before any config lookup, so these requests get
                // ChainedProxyAdapter.a whatever the setup type or tunnel domains.
                Logger.debug("Proxy:", "Using direct connection (not tunneling) for : " + httpRequest.i());
                queue.add(ChainedProxyAdapter.a);
                return;
            }

            String hostname = ProxyUtils.a(httpRequest);
            if (hostname == null || hostname.isEmpty()) {
                hostname = httpRequest.f().b("Host");
            }

            // Both configs are read before branching, although protocol is used only on the MAG
            // path and baseConfig only on the standard path.
            ProtocolConfig protocol = configManager.getHttpsProtocolConfig();
            BaseGatewayConfig baseConfig = configManager.getGatewayConfig();

            if (configManager.getProxySetupType() == ProxySetupType.MAG) {
                // MAG tunnelling needs both a tunnel-domain match and TokenUtility.hasValidToken;
                // failing either adds ChainedProxyAdapter.a instead.
                if (UrlUtils.matchesTunnelDomains(hostname) && TokenUtility.hasValidToken(httpRequest)) {
                    Logger.debug("Proxy:", String.format("'%s' : tunnelling through MAG.", hostname));
                    // A new MagHttpsChainedProxy is made for each request, using the HTTPS
                    // protocol host and port.
                    queue.add(new MagHttpsChainedProxy(protocol.getHost(), protocol.getPort(), proxyService));
                }
                else {
                    Logger.debug("Proxy:", String.format("'%s' : Not tunnelling through MAG. Fallback to direct connection .", hostname));
                    queue.add(ChainedProxyAdapter.a);
                }
            } else {
                if (!UrlUtils.matchesTunnelDomains(hostname)) {
                    Logger.debug("Proxy:", String.format("'%s' : Not tunnelling through standard proxy. Fallback to direct connection .", hostname));
                    queue.add(ChainedProxyAdapter.a);
                }
                else {
                    Logger.debug("Proxy:", String.format("'%s' : tunnelling through Std proxy.", hostname));
                    // PAC evaluation is used only when the config is a StdProxyConfiguration whose
                    // isDisabled() returns true. Any other config type, or false, falls through to
                    // the fixed HTTP proxy below.
                    if (baseConfig instanceof StdProxyConfiguration &&
                            StdProxyConfiguration.class.cast(baseConfig).isDisabled()) {
                        final StdProxyConfiguration proxyConfig = StdProxyConfiguration.class.cast(baseConfig);
                        Logger.debug("Proxy:", "Using PAC file for proxy determination.");
                        List<ChainedProxy> proxyFromPac = findChainedProxies(proxyConfig, hostname);
                        for (ChainedProxy proxyObj : proxyFromPac) {
                            queue.add(proxyObj);
                        }
                        // Returning here means an empty PAC result, such as after a script error,
                        // leaves the queue with no entry for this request.
                        return;
                    }
                    Logger.debug("Proxy:", "AutoConfig not enabled.");
                    ProtocolConfig httpProtocol = configManager.getHttpProtocolConfig();
                    // A new HttpChainedProxy is made for each request from the configured HTTP
                    // host and port.
                    queue.add(new HttpChainedProxy(httpProtocol.getHost(), httpProtocol.getPort()));
                }
            }
        }

    };

    /**
     * Evaluates the PAC script for hostName and turns each semicolon-separated entry into a
     * ChainedProxy, in PAC order. It returns an empty list when ProxyEvaluationException is
     * thrown; other exceptions, such as those from an entry without a colon or port, are not
     * caught here.
     */
    final List<ChainedProxy> findChainedProxies(final StdProxyConfiguration proxyConfig, String hostName) {
        List<ChainedProxy> chainedProxies = new ArrayList<>();
        try {
            Long startTime = System.currentTimeMillis();
            PacScriptSource scriptSource = null;

            //the parser is created once and then reused
            if (pacParser == null) {
                Logger.info("Proxy:", "PAC Parser object is null, creating new.");
                // The anonymous source keeps this call's proxyConfig, so later calls read the URL
                // from that same object even if they pass a different config.
                scriptSource = new PacScriptSource() {

                    @Override
                    public final String a() {
                        return proxyConfig.getProxyUrl();
                    }
                };
                pacParser = new RhinoPacScriptParser(scriptSource);
            }

            final String pacDetails = pacParser.a("", hostName);

            Long endTime = System.currentTimeMillis();
            Logger.debug("Proxy:", "Time taken to evaluate PAC script " + (endTime.longValue() - startTime.longValue()));
            Logger.info("Proxy:", "Proxy details from PAC: " + pacDetails);

            // Java's split drops trailing empty strings, so a result ending in a semicolon adds no
            // extra entry.
            String arr[] = pacDetails.split(";");

            for (String ppp: arr) {
                ppp = ppp.trim();

                if (ppp.equalsIgnoreCase("DIRECT")) {     //check if DIRECT
                    Logger.debug("Proxy:", "PAC returned DIRECT for this host: " + hostName);
                    chainedProxies.add(ChainedProxyAdapter.a);
                }
                else {
                    // A fixed offset of 6 skips a six-character prefix such as "PROXY ". For
                    // example, PROXY proxy.example:8080 gives host proxy.example and port 8080.
                    String proxyHost = ppp.substring(6,ppp.indexOf(":"));
                    int proxyPort = Integer.valueOf(ppp.substring(ppp.indexOf(":")+1));
                    Logger.debug("Proxy:", "Proxy from pac : " + proxyHost + ":" + proxyPort + " for host : " + hostName);
                    chainedProxies.add(new HttpChainedProxy(proxyHost, proxyPort));
                }
            }
        } catch (ProxyEvaluationException e) {
           Logger.error("Proxy:", "Error parsing PAC script.", e);
            // The list is reset on failure, so callers always get a non-null list.
            chainedProxies = new ArrayList<>();
        }

        return chainedProxies;
    }

    /**
     * Parses Content-Length and returns 0 when it is missing, empty or not a valid long. For
     * example, abc logs the exception and yields 0, and so does " 42 ", because the value is not
     * trimmed before Long.parseLong.
     */
    static long getContentLength(HttpResponse httpResponse) {
        long contentLen = 0;
        String contentLenStr = httpResponse.f().b("Content-Length");
        if (contentLenStr != null && !contentLenStr.isEmpty()) {
            try {
                contentLen = Long.parseLong(contentLenStr);
            }
            catch(NumberFormatException e) {
                Logger.error("Proxy:", "Number Format Exception ", e);
            }
        }
        return contentLen;
    }
}
