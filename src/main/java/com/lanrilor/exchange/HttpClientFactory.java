package com.lanrilor.exchange;

import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.email.Email;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.HostAuth;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.utility.ConnectionFactory;
import com.lanrilor.exchange.command.HttpCommand;

import java.net.URI;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Builds HttpClients and requests for the provisioned Exchange account and
 * caches the underlying connection managers per SSL setting and port.
 */
public class HttpClientFactory {
    // Singleton
    private static HttpClientFactory instance;

    private static final String userAgent = Email.getUserAgent();

    // All of the caching stuff is done statically
    private static HashMap<Integer, ConnectionFactory> clientCache = new HashMap<Integer, ConnectionFactory>();
    private static volatile int clientCount = 0;

    // Per-route connection limit handed to every connection manager
    public static ConnPerRoute connPerRoute = new ConnectionLimit();

    private String deviceId = null;

    // Data saved from the calling Context
    private Context context;
    private HostAuth hostAuth;
    private Account account;
    private String serverAddress;
    private String userName;
    private String password;

    private int port;
    private String authHeader = null;
    private String querySuffix = null;

    // The raw URL of the server
    private String baseUrl = null;
    private boolean useSsl = true;
    private boolean trustAllCerts = false;
    private String clientCertAlias = null;

    // The ActiveSync protocol version
    public String protocolVersion = "2.5";

    /**
     * Loads the account settings and prepares the request URLs.
     */
    private HttpClientFactory(Context context) {
        this.context = context;
        // Order matters: loadAccount fills hostAuth, credentials and deviceId, loadSslSettings
        // reads hostAuth, and buildUrls needs both for the URL, header and query.
        loadAccount();
        loadSslSettings();
        buildUrls();
    }

    /**
     * Loads the account and the host auth used to reach the server
     */
    private void loadAccount() {
        account = new AccountLoader(context).getAccount();
        if (account == null) {
            // Thrown out of the constructor, so getInstance leaves the singleton unset and a later
            // call tries again.
            throw new IllegalStateException("No account provisioned on device");
        }

        hostAuth = HostAuth.restoreHostAuthWithId(context, account.mHostAuthKeyRecv);
        serverAddress = hostAuth.mAddress;
        userName = hostAuth.mLogin;
        password = hostAuth.mPassword;

        deviceId = ExchangeService.getDeviceId(context);
        protocolVersion = account.mProtocolVersion;
    }

    /**
     * reloads settings related to SSL
     */
    private void loadSslSettings() {
        useSsl = hostAuth.shouldUseSsl();
        trustAllCerts = hostAuth.shouldTrustAllServerCerts();
        clientCertAlias = hostAuth.mClientCertAlias;
        port = hostAuth.mPort;
        // A client certificate is registered only for a non-null, non-empty alias, and it goes on
        // the shared cached factory for this SSL setting and port, so every client built on that
        // key uses it.
        if (clientCertAlias != null && !clientCertAlias.equals("")) {
            // Cache this as necessary
            ConnectionFactory cachedClient = getCachedClient(useSsl, port);
            cachedClient.registerClientCert(hostAuth);
        }
    }

    /**
     * Builds several Url's based on the current configuration
     */
    private void buildUrls() {
        // Only the query string gets the encoded name; the Authorization header below encodes the
        // raw name and password.
        String safeUserName = Uri.encode(userName);

        // Set up the EAS authentication header
        String cs = userName + ':' + password;
        // NO_WRAP keeps the Base64 on one line, because a line break would split the header.
        cs = Base64.encodeToString(cs.getBytes(), Base64.NO_WRAP);
        authHeader = "Basic " + cs;

        // Starts with "&" because buildRequest appends it after the command's own query string.
        querySuffix = "&User=" + safeUserName + "&DeviceId=" + deviceId
                + "&DeviceType=ExampleDroid";

        String protocol = ConnectionFactory.getProtocol(useSsl, trustAllCerts,
                clientCertAlias);
        baseUrl = protocol + "://" + serverAddress + "/Microsoft-Server-ActiveSync";
    }

    /**
     * Returns the cached connection manager for the given SSL setting and
     * port, creating it on first use
     * 
     * @param useSsl
     * @param port
     * @return
     */
    private ConnectionFactory getCachedClient(boolean useSsl, int port) {
        // Ports fit in 16 bits, so setting bit 16 keeps SSL and plain keys apart: port 443 with
        // SSL gives 443 + 65536 = 65979, without SSL it gives 443.
        int key = port;
        key += useSsl ? 0x10000 : 0;

        ConnectionFactory cf = clientCache.get(key);
        if (cf == null) {
            // Too many cached clients: kill the process
            if (clientCount > 1) {
                Process.killProcess(Process.myPid());
            }
            HttpParams httpParams = new BasicHttpParams();
            // Up to 25 connections in total, and connPerRoute caps each route at 8.
            httpParams.setIntParameter("http.conn-manager.max-total", 25);
            httpParams.setParameter("http.conn-manager.max-per-route", connPerRoute);

            cf = ConnectionFactory.newInstance(httpParams, useSsl, port);
            clientCache.put(key, cf);
        }
        return cf;
    }

    /**
     * Returns the shared factory, creating it on first use
     * 
     * @param context
     * @return
     */
    public synchronized static HttpClientFactory getInstance(Context context) {
        // Synchronized, so only one instance is built; the first caller's context is kept and
        // later contexts are ignored.
        if (instance == null) {
            instance = new HttpClientFactory(context);
        }
        return instance;
    }

    /**
     * Creates an HttpClient based on the factory's settings
     * 
     * @param timeout
     * @return
     */
    public HttpClient createHttpClient(int timeout) {
        HttpParams params = new BasicHttpParams();

        // Connect timeout is fixed at 20 s; the timeout argument sets only the socket read timeout
        // in milliseconds.
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, timeout);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        // Return client with underlying cached client
        return new DefaultHttpClient(getCachedClient(useSsl, port), params);
    }

    /**
     * adds headers to a request
     * 
     * @param req
     */
    void addHeaders(HttpRequestBase req, boolean usePolicyKey) {
        req.setHeader("Authorization", authHeader);
        req.setHeader("MS-ASProtocolVersion", protocolVersion);
        req.setHeader("User-Agent", userAgent);
        req.setHeader("Accept-Encoding", "gzip");
        if (usePolicyKey) {
            // If there's an account with a key, use its key; otherwise send "0"
            String key = "0";
            if (account != null && !TextUtils.isEmpty(account.mSecuritySyncKey)) {
                key = account.mSecuritySyncKey;
            }
            req.setHeader("X-MS-PolicyKey", key);
        }
    }

    /**
     * Build an HttpRequest for a command with additional headers
     * 
     * @param cmd the command we're sending to the server
     * @return the HttpRequest
     */
    public HttpUriRequest buildRequest(HttpCommand cmd) {
        String url = baseUrl;
        String cmdstr = cmd.getQueryString();
        // A command with a null query string is posted to the bare base URL, without the user and
        // device parameters.
        if (cmdstr != null) {
            url = baseUrl + "?" + cmdstr + querySuffix;
        }
        HttpUriRequest request = new HttpPost(URI.create(url));
        request.setHeader("Content-Type", cmd.getContentType());
        // The cast holds because the request was just created as an HttpPost.
        addHeaders((HttpPost) request, true);
        // Get the entity, which is dependent on the command
        byte[] bytes = cmd.buildRequest();
        // A null body sends the POST with no entity.
        if (bytes != null) {
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            ((HttpPost) request).setEntity(entity);
        }
        return request;
    }
}
