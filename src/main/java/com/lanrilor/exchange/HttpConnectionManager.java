/*
 * Builds pooled Apache HTTP clients and POST requests for the single account stored on the device.
 * One instance, created on the first getInstance call, reads the account's receive HostAuth once.
 * It precomputes the Basic auth header, the user and device query suffix and the ActiveSync base
 * URL. Connection managers are cached in a static map keyed by SSL flag and port, so clients for
 * the same server share one pool capped at 25 connections in total and at MaxConnPerRoute's limit
 * per route. createRequest turns an HttpCommand into a POST with protocol version, policy key and
 * gzip headers.
 */
package com.lanrilor.exchange;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.email.Email;
import com.lanrilor.emailcommon.provider.AccountStorage;
import com.lanrilor.emailcommon.provider.HostAuth;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.utility.EmailClientConnectionManager;
import com.lanrilor.exchange.command.HttpCommand;

import java.net.URI;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpConnectionManager {
    public static ConnPerRoute maxConnPerRoute = new MaxConnPerRoute();
    /**
     * Keyed by port, plus 65536 when SSL is used.
     */
    private static HashMap<Integer, EmailClientConnectionManager> connectionManagers = new HashMap();
    private static volatile int connectionManagerCount = 0;
    private static HttpConnectionManager instance;
    private static final String userAgent = Email.getUserAgent();
    /**
     * Replaced by the account's protocol version in the constructor.
     */
    public String protocolVersion = "2.5";
    private Context context;
    private Account account;
    private HostAuth hostAuth;
    private String serverAddress;
    private String username;
    private String password;
    private String deviceId = null;
    private String authHeader = null;
    private String queryParams = null;
    private String baseUrl = null;
    private int port;
    private boolean useSsl = true;
    private boolean useCertificate = false;
    private String certificateAlias = null;

    /**
     * Throws IllegalStateException when no account exists; when a client certificate alias is
     * present, the certificate is registered on the matching pool before any request is made.
     */
    private HttpConnectionManager(Context context) {
        this.context = context;
        this.account = new AccountStorage(this.context).getAccount();
        if (this.account == null) {
            throw new IllegalStateException("No account provisioned on device");
        } else {
            this.hostAuth = HostAuth.restoreWithId(this.context, this.account.hostAuthKeyRecv);
            this.serverAddress = hostAuth.address;
            this.username = hostAuth.login;
            this.password = hostAuth.password;
            this.deviceId = ExchangeService.getDeviceId(this.context);
            this.protocolVersion = account.protocolVersion;
            this.useSsl = hostAuth.shouldUseSsl();
            this.useCertificate = hostAuth.shouldUseCertificate();
            this.certificateAlias = hostAuth.clientCertAlias;
            this.port = hostAuth.port;
            if(certificateAlias != null && !certificateAlias.equals("")) {
                EmailClientConnectionManager connection = getConnectionManager(useSsl, port);
                connection.registerClientCert(hostAuth);
            }
            String user = Uri.encode(this.username);
            // Base64 flag 2 is NO_WRAP, which keeps the encoded credentials on one header line.
            this.authHeader = "Basic " + Base64.encodeToString((this.username + ":" + this.password).getBytes(), 2);
            // Appended only to URLs whose command has a query string.
            this.queryParams = "&User=" + user + "&DeviceId=" + this.deviceId + "&DeviceType=LanriLorDroid";
            this.baseUrl = EmailClientConnectionManager.getSchemeString(useSsl, useCertificate, certificateAlias) + "://" + this.serverAddress + "/Microsoft-Server-ActiveSync";
        }
    }

    private static EmailClientConnectionManager getConnectionManager(boolean useSsl, int port) {
        // Port 443 with SSL gives key 443 + 65536 = 65979 and without SSL gives 443, so the two
        // never share a pool.
        int key = 0 + port;

        if (useSsl) {
            key += 65536;
        }

        EmailClientConnectionManager connectionManager = (EmailClientConnectionManager) connectionManagers.get(key);
        if (connectionManager == null) {
            if (connectionManagerCount > 1) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            HttpParams params = new BasicHttpParams();
            params.setIntParameter("http.conn-manager.max-total", 25);
            params.setParameter("http.conn-manager.max-per-route", maxConnPerRoute);
            connectionManager = EmailClientConnectionManager.newInstance(params, useSsl, port);
            connectionManagers.put(key, connectionManager);
        }

        return connectionManager;
    }

    /**
     * Synchronized lazy singleton; the first caller's context is kept and later contexts are
     * ignored.
     */
    public static synchronized HttpConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpConnectionManager(context);
        }

        return instance;
    }

    /**
     * The connect timeout is fixed at 20000 ms while the read timeout comes from the caller; the
     * client reuses the cached pool for this server.
     */
    public final HttpClient createHttpClient(int timeout) {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, timeout);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        return new DefaultHttpClient(getConnectionManager(useSsl, port), params);
    }

    public final HttpUriRequest createRequest(HttpCommand command) {
        String url = this.baseUrl;
        String cmd = command.getQueryString();
        // Commands without a query string post to the bare base URL, with no user or device
        // parameters.
        if (cmd != null) {
            url = url + "?" + cmd + this.queryParams;
        }

        HttpPost request = new HttpPost(URI.create(url));
        request.setHeader("Content-Type", HttpCommand.getContentType());
        request.setHeader("Authorization", this.authHeader);
        request.setHeader("MS-ASProtocolVersion", this.protocolVersion);
        request.setHeader("User-Agent", userAgent);
        request.setHeader("Accept-Encoding", "gzip");
        // A missing or empty policy key is sent as "0".
        String policyKey = "0";
        if (account != null) {
            policyKey = account.policyKey;
            if (TextUtils.isEmpty(policyKey)) {
                policyKey = "0";
            }
        }

        request.setHeader("X-MS-PolicyKey", policyKey);

        byte[] bytes = command.getBody();
        // A null body leaves the POST without an entity.
        if (bytes != null) {
            request.setEntity(new ByteArrayEntity(bytes));
        }

        return request;
    }
}
