/*
 * Sends one HTTP or HTTPS request per call to send() and records the outcome as a status code, the
 * response headers, the response bytes and any caught exception. Subclasses supply the target,
 * method, body, content type and HMAC body, and may override the trust model and the response
 * hooks. send() builds the connection, adds headers and timeouts, sets up TLS trust through
 * handleTrustValidation, streams the body, then hands the response to responseAction, which routes
 * it by status code. Success reads and signature-checks the body. Redirects re-enter send() on the
 * new target. A volatile cancel flag, set from another thread, stops the upload and response
 * reads.
 */
package com.lanrilor.net;

import android.content.Context;
import android.os.Build;
import android.os.NetworkOnMainThreadException;
import android.os.PowerManager;
import android.text.TextUtils;

import com.lanrilor.bizlib.policysigning.PolicySigningHelper;
import com.lanrilor.certpinning.CertPinningManager;
import com.lanrilor.certpinning.ssl.TrustServiceSslHelper;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.state.SDKRunningState;
import com.lanrilor.sdk.context.state.SDKStateManager;
import com.lanrilor.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;

public abstract class BaseMessage implements Serializable
{
	/**
	 * Chooses how the server certificate is checked in handleTrustValidation: TRUST_ALWAYS
	 * installs a trust-all factory, TRUST_WITH_AW_ROOT uses the trust-service factory when
	 * certificate pinning is active, and NORMAL uses pins or the platform default.
	 */
	public enum TrustType{
		TRUST_WITH_AW_ROOT,
		TRUST_ALWAYS,
		NORMAL;
	}
	
    private static final String TAG = "BaseMessage";
    private static final String GZIP_ENCODING = "gzip";
    /**
     * Chunk size for both the upload loop and the response read loops.
     */
    private static final int STREAM_BLOCK_SIZE = 512;

    /**
     * Client-side outcomes are stored in mStatusCode with these values from 550 to 558, outside
     * the range the server sends, so callers read a single status for both server replies and
     * local failures.
     */
    public static final int AW_SC_CONNECTION_TIMEOUT = 557;
    public static final int AW_SC_HTTP_CLIENT_IO_EXCEPTION = 555;
    public static final int AW_SC_HTTP_CLIENT_PROTOCOL_EXCEPTION = 556;
    public static final int AW_SC_EMPTY_RESPONSE = 550;
    public static final int AW_SC_SERVER_LACK_RESOURCES = 551;
    public static final int AW_SC_SSL_ERROR = 552;
    public static final int AW_SC_TIMEOUT = 553;
    public static final int AW_SC_TIMEOUT_SERVER_POOL = 554;
    public static final int AW_SC_RESPONSE_SIGNATURE_CHECK_FAILED = 558;

    /**
     * Transient fields are left out when the message is serialized; the connection target is
     * rebuilt by send() when it is null.
     */
    private transient PowerManager.WakeLock mWakeLock;
    transient Map<String, List<String>> mResponseHeaders = Collections.emptyMap();

    /**
     * Stays 0 when a request is cancelled before a response code is read.
     */
    int mStatusCode = 0;

    private byte[] mResponseBytes;

    private Exception mException;

    protected static final String HEADER_NAME_ACCEPT = "Accept";
    protected static final String HEADER_NAME_CONTENT_TYPE = "Content-Type";
    protected static final String HEADER_NAME_CONTENT_LENGTH = "Content-Length";
    protected static final String HEADER_NAME_CONTENT_ENCODING = "Content-Encoding";
    protected static final String HEADER_NAME_IF_MODIFIED_SINCE = "If-Modified-Since";
    protected static final String HEADER_NAME_LOCATION = "Location";
    protected static final String HEADER_NAME_X_AW_VERSION = "x-aw-version";
    protected static final String HEADER_VALUE_EPOCH_TIMESTAMP = "Thu, 01 Jan 1970 00:00:01 GMT";
    protected static final String INVALID_HMAC_STATUS_CODE = "1001";
    protected static final String INVALID_SYSTEM_TIME_HMAC_MSG = "HMACAuthErrorCode - Incorrect Timestamp";
    protected static final String HEADER_NAME_USER_AGENT = "User-Agent";
    protected static final String HEADER_NAME_DEVICE_TYPE = "deviceType";
    protected static final String HEADER_VALUE_DEVICE_TYPE = "5";
    protected static final String HEADER_NAME_HMAC_STATUS = "x-aw-status";
    protected static final String HEADER_NAME_HMAC_ERROR_MSG = "x-aw-error-message";

    protected String mUserAgent;
    transient HttpServerConnection mServerConn = null;

    /**
     * Volatile because cancelRequest() is called from a thread other than the one running send();
     * the upload loop and translateServerResponse poll it.
     */
    private volatile boolean mCancelRequest = false;

    protected BaseHMACHeader mHMACHeader = null;

	/**
	 * A null user agent becomes an empty string, which send() then leaves out of the request.
	 */
	public BaseMessage(String userAgent) {
        mUserAgent = userAgent == null ? "" : userAgent;
    }

    public byte[] getServerResponse() {
        return mResponseBytes;
    }

    protected Map<String, String> getCustomHttpHeaders() {
        return Collections.emptyMap();
    }

    /**
     * Resolves the target from getServerAddress() only once; a redirect replaces mServerConn
     * before calling send() again, so the nested call uses the new target.
     */
    public void send() throws MalformedURLException {
        if (mServerConn == null) {
            mServerConn = getServerAddress();
        }
        Logger.d(TAG, "Sending " + this + " to " + mServerConn.toString());
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;

        try {
            URL url = new URL(mServerConn.toString());
            // getProxy() reads the system proxy again on every call, so it runs twice here when a
            // proxy is set.
            if (getProxy() != null) {
                connection = (HttpURLConnection) url.openConnection(getProxy());
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            if (mUserAgent.length() > 0) {
                connection.setRequestProperty(HEADER_NAME_USER_AGENT, mUserAgent);
            }
            Map<String, String> headers = getCustomHttpHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // HMAC headers are applied after the custom headers, so an HMAC header with the same
            // name replaces the custom value.
            addHMACHeadersToRequest(connection);
            setHttpParams(connection);

            connection.setDoInput(true);
            connection.setRequestMethod(getRequestMethod());
            // Trust setup casts the connection to HttpsURLConnection, so it runs only for SSL
            // targets.
            if (mServerConn.isUsingSsl()) {
                handleTrustValidation(connection);
            }
            if (getRequestMethod().equals("DELETE")) {
                connection.setRequestProperty(HEADER_NAME_CONTENT_TYPE, getContentType());
            } else if (getRequestMethod().equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestProperty(HEADER_NAME_CONTENT_TYPE, getContentType());
                inputStream = getPostDataInput();
                outputStream = connection.getOutputStream();
                // Total bytes sent so far; onDataUpload gets this running total, so a 1200-byte
                // body reports 512, 1024 and then 1200.
                long totalWritten = 0;
                byte[] buffer = new byte[STREAM_BLOCK_SIZE];
                int len;
                // The cancel flag is checked before each chunk read; once set, the loop stops and
                // the flush below is skipped.
                while (!mCancelRequest && (len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    totalWritten += len;
                    onDataUpload(totalWritten);
                }
                if (!mCancelRequest) {
                    outputStream.flush();
                }
            } else if (getRequestMethod().equals("PUT")) {
                connection.setDoOutput(true);
                connection.setRequestProperty(HEADER_NAME_CONTENT_TYPE, getContentType());
                inputStream = getPostDataInput();
                outputStream = connection.getOutputStream();
                byte[] buffer = new byte[STREAM_BLOCK_SIZE];
                long totalWritten = 0;
                int len;
                while (!mCancelRequest && ((len = inputStream.read(buffer)) != -1)) {
                    outputStream.write(buffer, 0, len);
                    totalWritten += len;
                    onDataUpload(totalWritten);
                }
                if (!mCancelRequest) {
                    outputStream.flush();
                }
            }
            // After a cancel, no response code is read, so status, headers and body keep their
            // earlier values.
            if (connection != null && !mCancelRequest) {
                int responseCode = connection.getResponseCode();
                // -1 means the reply could not be parsed as HTTP; it is recorded as 550, the value
                // of AW_SC_EMPTY_RESPONSE, and the headers are not stored.
                if (responseCode == -1) {
                    mStatusCode = 550;
                } else {
                    mStatusCode = responseCode;
                    mResponseHeaders = connection.getHeaderFields();
                    // False from responseAction means the status was not handled as success or a
                    // redirect, so the code and reason phrase are logged.
                    boolean handled = responseAction(connection);
                    if (!handled) {
                        Logger.i("HTTP Response Status Code: " + mStatusCode);
                        Logger.i("HTTP Response Status Reason Phrase: " + connection.getResponseMessage());
                    }
                }
            }

        } catch (ProtocolException ex) {
            // The specific IOException subclasses must be caught before the generic IOException
            // handler below, or they would all be recorded as 555.
            mStatusCode = AW_SC_HTTP_CLIENT_PROTOCOL_EXCEPTION;
            Logger.e("Fatal protocol violation: ", ex);
            mException = ex;
        } catch (SocketTimeoutException ex) {
            mStatusCode = AW_SC_TIMEOUT;
            Logger.e("Fatal transport error: ", ex);
            mException = ex;
        } catch (ConnectTimeoutException ex) {
            mStatusCode = AW_SC_CONNECTION_TIMEOUT;
            Logger.e("Fatal transport error: ", ex);
            mException = ex;
        } catch (SSLException ex) {
            mStatusCode = AW_SC_SSL_ERROR;
            Logger.e("Fatal transport error: ", ex);
            mException = ex;
        } catch (NetworkOnMainThreadException ex) {
            // Main-thread networking is the one case rethrown to the caller instead of being
            // stored in mStatusCode and mException.
            Logger.e("LanriLor is trying to do networking on the main thread");
            throw ex;
        } catch (IOException ex) {
            mStatusCode = AW_SC_HTTP_CLIENT_IO_EXCEPTION;
            Logger.e("Fatal transport IO error: ", ex);
            mException = ex;
        }  finally {
            if (connection != null) {
                connection.disconnect();
                // The cancel flag is cleared only here, so a cancel applies to the current send
                // and not to the next one.
                mCancelRequest = false;
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Logger.e("Error in closing the stream", e);
            }
        }
    }

	/**
	 * Default body is an empty byte array; subclasses override this or getPostDataInput.
	 */
	@Deprecated
    protected byte[] getPostData() {
        return new String().getBytes();
    }

    /**
     * Wraps getPostData() so POST and PUT can always read the body as a stream.
     */
    protected InputStream getPostDataInput() {
        return new ByteArrayInputStream(getPostData());
    }

    /**
     * Sent as Content-Type for DELETE, POST and PUT; the default is an empty value.
     */
    protected String getContentType() {
        return "";
    }

    /**
     * In milliseconds: 1 * 60 * 1000 = 60000, one minute; getSoTimeout has the same default.
     */
    protected int getConnectionTimeout() {
        return 1 * 60 * 1000;
    }

    protected int getSoTimeout() {
        return 1 * 60 * 1000;
    }

    protected TrustType getTrustModel() {
    	TrustType model = TrustType.NORMAL;
    	return model;
	}

    /**
     * Applied to every request as the connect timeout and the read timeout.
     */
    protected void setHttpParams(HttpURLConnection connection) {
        // Add the client timeout values
        Logger.i("Setting Timeout Values, Connection:" + getConnectionTimeout() + ", SO Timeout:" +
                getSoTimeout());
        connection.setConnectTimeout(getConnectionTimeout());
        connection.setReadTimeout(getSoTimeout());
    }

    private void setSecureProperties(HttpURLConnection connection,
            SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        // Callers pass only HTTPS connections, so this cast holds.
        HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) connection;

        ////apply ssl factory
        if (sslSocketFactory != null) {
            SSLSocketFactory usedFactory = sslSocketFactory;

            // Below Android 5.0 (API 21) the factory is wrapped in CompatSslSocketFactory before
            // use.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                usedFactory = new CompatSslSocketFactory(sslSocketFactory);
            }
            // A null factory, when creating one failed, leaves the connection's own factory in
            // place, but the hostname verifier below is set in every case.
            httpsUrlConnection.setSSLSocketFactory(usedFactory);
        }

        //set verifier
        httpsUrlConnection.setHostnameVerifier(hostnameVerifier);
    }

    /**
     * Creates a socket factory whose trust manager checks the server
     * against the given pinned certificates.
     */
    private static SSLSocketFactory createADSslSocketFactory(String[] pinnedCerts, String hosts) {

        try {

            //the pinned trust manager enforces the pinned certificates
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The pinned trust manager gets both the pins and the host; the caller pairs this
            // factory with a verifier that accepts any host name.
            sslContext.init(
                    null, new TrustManager[] {new ADSTrustManager(pinnedCerts, hosts) } , null);

            return sslContext.getSocketFactory();

        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            Logger.e(TAG, "Could not create AD SSL Socket Factory.", e);
            return null;
        }
    }

    /**
     * Returns null if TLS is unavailable or init fails; setSecureProperties then keeps the
     * connection's existing factory.
     */
    private static SSLSocketFactory createDefaultSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null arguments make the context use the platform's default key and trust managers.
            sslContext.init(null, null, null);

            return sslContext.getSocketFactory();

        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            Logger.e(TAG, "Could not create default SSL Socket Factory", e);
            return null;
        }
    }

    private static SSLSocketFactory createTrustAllSslSocketFactory() {

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Returns null on failure like the other factory builders.
            sslContext.init(null, new TrustManager[]{new TrustAllTrustManager()}, null);

            return sslContext.getSocketFactory();

        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            Logger.e(TAG, "Could not create All Trust SSL Socket Factory", e);
            return null;
        }
    }

    /**
     * True for auto-discovery server requests; such requests use the manager's default pins
     * instead of per-host pins.
     */
    public abstract boolean isAdServerRequest();

	/**
	 * Picks a socket factory and hostname verifier from three inputs: the connection's ignore-SSL
	 * flag, the trust model and the pinning manager state. It throws SSLException to block the
	 * request when pinning is enabled but cannot be set up.
	 */
	protected void handleTrustValidation(HttpURLConnection connection) throws SSLException
	{
        CertPinningManager manager = CertPinningManager.getInstance();


        SSLSocketFactory factory = null;
        HostnameVerifier hostnameVerifier = null;

        // An ignore-SSL-errors target or the TRUST_ALWAYS model takes this branch, so the pinning
        // state is not consulted.
        if (mServerConn.getIgnoreSslErrors() || getTrustModel() == TrustType.TRUST_ALWAYS) {
            factory = createTrustAllSslSocketFactory();
            hostnameVerifier = new AllowAllHostnameVerifier();
        } else {
            //default
            hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

            String[] pinnedCerts = null;

            // When the manager reports no pins, pinnedCerts stays null and the default TLS factory
            // is used, even for TRUST_WITH_AW_ROOT.
            if (manager.isPinned()) {
                // TRUST_ALWAYS was handled above, so a non-NORMAL model here is always
                // TRUST_WITH_AW_ROOT.
                if (isAdServerRequest() || getTrustModel() != TrustType.NORMAL) {

                    //if we have a trust model indicating using lanrilor ca we do that
                    if (getTrustModel() == TrustType.TRUST_WITH_AW_ROOT) {
                        try {
                            setSecureProperties(connection,
                                    TrustServiceSslHelper.createTrustServiceSocketFactory(),
                                    new AllowAllHostnameVerifier());
                            // Returning skips the shared setSecureProperties call at the end,
                            // which would otherwise replace this factory.
                            return;
                        } catch (Exception e) {
                            Logger.e(TAG, "failed to load trust service ca cert");
                            // With pinning not enabled, a failed trust-service load falls through
                            // with no pins, so the request proceeds with the default factory.
                            if (manager.isEnabled()) {
                            	//fail if pinning is enabled
                            	throw new SSLException(e.getCause());
                            }
                        }
                    } else if (isAdServerRequest()) {
                        // Reached only for NORMAL, so this branch always sees an auto-discovery
                        // request.
                        Logger.d(TAG, "Auto Discovery server request");
                        pinnedCerts = manager.getDefaultPins();
                    }

                } else {
                    // An unconfigured manager gets one fetch retry; only when that retry fails and
                    // pinning is enabled is the request blocked.
                    if (!manager.isConfigured()) {
                        if (!manager.retryFetch()) {
                            if (manager.isEnabled()){
                                throw new SSLException("cert pinning failed, blocking communication");
                            }
                        }
                    }
                    pinnedCerts = manager.getPins(mServerConn.getHost());
                }
            }

            if (pinnedCerts != null && pinnedCerts.length != 0) {
                Logger.i("CertPinning:", "pinning certs count = " + pinnedCerts.length);
                factory = createADSslSocketFactory(pinnedCerts, mServerConn.getHost());
                // Host checking is handed over to the pinned trust manager, which was given the
                // host, so the standard verifier is replaced.
                hostnameVerifier = new AllowAllHostnameVerifier();
            } else {
                // An empty or null pin list falls back to platform trust with the default hostname
                // verifier set above.
                factory = createDefaultSslSocketFactory(); //hostnameVerifier is already set from default
            }
        }

        setSecureProperties(connection, factory, hostnameVerifier);
	}

	/**
	 * Safe to call from another thread because the flag is volatile; it takes effect at the next
	 * chunk in the upload or response read loop.
	 */
	public final void cancelRequest() {
        Logger.i(TAG, "Cancelling the current network request");
        mCancelRequest = true;
    }

    /**
     * Returns true only for 200, 201, 202, 206 and 301, 302, 303; every other status returns false
     * and send() logs it.
     */
    protected boolean responseAction(HttpURLConnection connection) throws MalformedURLException {
        Logger.i("Response code is: " + mStatusCode);
        switch (mStatusCode) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_ACCEPTED:
            case HttpURLConnection.HTTP_CREATED:
            case HttpURLConnection.HTTP_PARTIAL:
                handleOKResponse(connection);
                return true;
            // A 401 is only logged, while a 403 is further checked for an HMAC failure.
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                handleUnauthorizedResponse(connection);
                break;
            case HttpURLConnection.HTTP_FORBIDDEN:
                handleForbiddenResponse(connection);
                break;
            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_SEE_OTHER:
                handleRedirectResponse(connection);
                return true;
            case HttpURLConnection.HTTP_CONFLICT:
                handleConflictResponse(connection);
                break;
            // Any status not listed, including other 3xx and all 5xx codes, goes to
            // handleNotOKResponse.
            default:
                handleNotOKResponse(connection);
        }
        return false;
    }

    /**
     * Read failures are logged but not stored in mException, and the 2xx status is kept.
     */
    public void handleOKResponse(HttpURLConnection connection) {
        Logger.d("Http OK Status");
        InputStream in = null;
        try {
            in = connection.getInputStream();
            // Decompresses only when Content-Encoding equals "gzip" ignoring case.
            String contentEncoding = connection.getHeaderField(HEADER_NAME_CONTENT_ENCODING);
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase(GZIP_ENCODING)) {
                in = new GZIPInputStream(in);
            }
            translateServerResponse(in);
        } catch (IOException e) {
           Logger.e("Exception while handling OK connection ", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.e("Error in closing the input stream.", e);
                }
            }
        }
    }

    /**
     * reads the response bytes and checks their policy signature
     *
     * @throws IOException
     */
    protected void translateServerResponse(InputStream in) throws IOException {
        // Reads the whole body into memory before checking the signature.
        byte[] buffer = new byte[STREAM_BLOCK_SIZE];
        int bytesRead;
        // Read bytes from the input stream in repeatedly until there no more left.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(STREAM_BLOCK_SIZE);
        while ((bytesRead = in.read(buffer)) != -1) {
            // A cancel during the read returns without storing the bytes or running the signature
            // check, so mResponseBytes keeps its earlier value.
            if (mCancelRequest) {
                return;
            }
            baos.write(buffer, 0, bytesRead);
        }
        baos.flush();
        mResponseBytes = baos.toByteArray();
        new PolicySigningHelper();
        // The signature is checked against the body, the response headers, and the host and app
        // path of the current target.
        boolean isValid = PolicySigningHelper.validatePolicySignature(mResponseBytes, mResponseHeaders, mServerConn.getHost(), mServerConn.getAppPath(), this);
        // On a failed check, callers see an empty body and status 558, and onResponse is not
        // called.
        if (!isValid) {
            Logger.d(TAG, "Setting response to empty.");
            mResponseBytes = "".getBytes();
            mStatusCode = BaseMessage.AW_SC_RESPONSE_SIGNATURE_CHECK_FAILED;
        } else {
            onResponse(mResponseBytes);
        }
    }

    protected void handleUnauthorizedResponse(HttpURLConnection connection) {
        Logger.e("Http UnAuthorised Status");
    }

    protected void handleForbiddenResponse(HttpURLConnection connection) {
        // True when the x-aw-status header equals "1001".
        boolean isHMACValid = isHMACInvalid(connection);
        if (isHMACValid) {
            handleInvalidHMAC(connection);
        }
    }

    /**
     * Matches the status header ignoring case; a missing header gives false.
     */
    public boolean isHMACInvalid(HttpURLConnection httpResponse) {
        String hmacStatusCode = httpResponse.getHeaderField(HEADER_NAME_HMAC_STATUS);
        if (INVALID_HMAC_STATUS_CODE.equalsIgnoreCase(hmacStatusCode)) {
            Logger.d("SDK State:", "403 with Hmac error header");
            return true;
        }
        return false;
    }

    /**
     * Changes the SDK running state only outside USER_LOGIN.
     */
    protected void handleInvalidHMAC(HttpURLConnection connection) {
        // Outside of user login, report either a wrong system time or the need to refresh the HMAC.
        SDKStateManager sdkResPoolManager = SDKContextManager.getSDKContext().getStateManager();
        String hmacErrorMessage = connection.getHeaderField(HEADER_NAME_HMAC_ERROR_MSG);
        if(sdkResPoolManager.getRunningState() != SDKRunningState.USER_LOGIN){
            // Only the exact timestamp error text, ignoring case, means a wrong clock; any other
            // or missing message asks for an HMAC refresh.
            if(!TextUtils.isEmpty(hmacErrorMessage) && INVALID_SYSTEM_TIME_HMAC_MSG.equalsIgnoreCase(hmacErrorMessage)){
                sdkResPoolManager.setRunningState(SDKRunningState.INVALID_SYSTEM_TIME);
            }else {
                sdkResPoolManager.setRunningState(SDKRunningState.REFRESH_HMAC);
            }
        }
    }

    protected void handleConflictResponse(HttpURLConnection connection) {
        Logger.e("Http Conflict Status");
    }

    /**
     * Logs the status and the body read through getServerResponseAsString.
     */
    protected void handleNotOKResponse(HttpURLConnection connection) {
        Logger.e("Http Default Status");
        Logger.e(this + ": Response code:" + mStatusCode);
        String responseStr = getServerResponseAsString(connection);
        if (responseStr != null) {
            Logger.e("Server Response: " + responseStr);
        }
    }

    /**
     * Follows a Location header by replacing mServerConn and calling send() again; a missing
     * header leaves the response as received.
     */
    protected void handleRedirectResponse(HttpURLConnection connection) throws MalformedURLException {
        String redirectUrl = connection.getHeaderField(HEADER_NAME_LOCATION);
       
        if (redirectUrl != null) {
            if (!redirectUrl.startsWith("http") && !redirectUrl.startsWith("https")) {
                redirectUrl = mServerConn.getSchemeHostAndCustomPort() + redirectUrl;
            }
            if (mServerConn == null) {
                boolean isUsingSsl = false;
                mServerConn = HttpServerConnection.parse(redirectUrl, isUsingSsl);
            } else {
                // The new target keeps the ignore-SSL flag of the old one.
                mServerConn = HttpServerConnection.parse(redirectUrl, mServerConn.getIgnoreSslErrors());
            }
            
            
            // The nested send() overwrites status, headers and body; the outer send() then
            // disconnects its own connection in its finally block.
            send();
        }
    }

    /**
     * Returns an empty list when no headers were stored or the name is absent.
     */
    public List<String> getHeaderValue(String headerName) {
        List<String> result = Collections.emptyList();
        if (mResponseHeaders.size() != 0) {
            if (mResponseHeaders.containsKey(headerName)) {
                result = mResponseHeaders.get(headerName);
            }
        }
        return result;
    }

    /**
     * Gives the first x-aw-version value, or an empty string when the header is absent.
     */
    public String getServerVersion() {
        String version = "";
        List<String> headerValues = getHeaderValue(HEADER_NAME_X_AW_VERSION);
        if (!headerValues.isEmpty()) {
            version = headerValues.get(0);
        }
        return version;
    }

    /**
     * Called only after the response body passes the signature check; the default does nothing.
     */
    public void onResponse(byte[] response) {
    }

    /**
     * Receives the running byte total after each chunk written during POST or PUT.
     */
    protected void onDataUpload(long bytes) {

    }

    /**
     * Expected to return "GET", "POST", "PUT" or "DELETE" in upper case; only the last three get a
     * Content-Type and only POST and PUT send a body.
     */
    protected abstract String getRequestMethod();

    public abstract HttpServerConnection getServerAddress();

    /**
     * Takes a partial wake lock with no timeout; it stays held until releaseWakeLock. Each call
     * replaces the stored lock, so release acts on the latest one only.
     */
    public boolean aquireWakeLock(Context context) {
        PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, Logger.getTag());
        boolean success = false;
        if (mWakeLock != null) {
            mWakeLock.acquire();
            success = true;
        } else {
            Logger.d("BaseMessage.acquireWakeLock - Failed to acquire wakelock.");
        }
        return success;
    }

    public void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    public int getResponseStatusCode() {
        return mStatusCode;
    }

    public Exception getSendRequestThrownException() {
        return mException;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return mResponseHeaders;
    }

    /**
     * The system proxy is read on every call and passed through resolveProxy; null means a direct
     * connection.
     */
    public Proxy getProxy() {
        Proxy proxy = ProxyConfigurator.readSystemProxy();
        proxy = ProxyConfigurator.resolveProxy(proxy);
        return proxy;
    }

    public void setHMACHeader(BaseHMACHeader hmacHeader) {
        this.mHMACHeader = hmacHeader;
    }

    /**
     * Does nothing unless an HMAC header with a payload was set.
     */
    void addHMACHeadersToRequest(HttpURLConnection connection) {
        if (mHMACHeader != null && mHMACHeader.hasPayload()) {
            mHMACHeader.setRequestMethod(getRequestMethod());
            // The subclass hook runs after the method is set and before the resource and headers
            // are read from the HMAC header.
            setHMACRequestBody();
            mHMACHeader.setExtraHeaders(getCanonicalizedResource());
            // The deviceType header is added only with HMAC signing.
            connection.setRequestProperty(HEADER_NAME_DEVICE_TYPE, HEADER_VALUE_DEVICE_TYPE);
            for (Map.Entry<String, String> header : mHMACHeader.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
    }

    /**
     * Uses getServerAddress() rather than mServerConn, so after a redirect the signed resource is
     * still that of the original target, lower-cased and without the scheme.
     */
    public String getCanonicalizedResource() {
        return (getServerAddress().getURLWithoutScheme()).toLowerCase();
    }

    protected abstract void setHMACRequestBody();

    /**
     * Returns null when no stream is available or a read fails.
     */
    private String getServerResponseAsString(HttpURLConnection connection) {
        String result = null;
        InputStream stream = null;
        try {
            // Statuses below 400 read the normal stream; 400 and above read the error stream,
            // which can be null when the server sent no body.
            if (mStatusCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                stream = connection.getInputStream();
            } else {
                stream = connection.getErrorStream();
            }
        } catch (IOException e) {
           Logger.e("Exception while reading response", e);
        }
        if (stream != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(STREAM_BLOCK_SIZE);
            byte[] buffer = new byte[STREAM_BLOCK_SIZE];
            int bytesRead = -1;
            try {
                while ((bytesRead = stream.read(buffer)) != -1) {
                    baos.write(buffer, 0, bytesRead);
                }
                baos.flush();
                // Decodes the bytes with the platform default charset.
                result = baos.toString();
            } catch (IOException e) {
               Logger.e("Exception while reading response", e);
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger.e("Error in closing the input stream.", e);

                }
            }
        }
        return result;
    }

    /**
     * Used in the send and error log lines, so logs show the concrete subclass name.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

}
