/*
 * Fetches a gateway client certificate when the SDK configuration enables app tunnelling in mode
 * 1. Host, group id, any stored certificate and the HMAC token are read from preferences once, in
 * the constructor. execute short-circuits in order: tunnel not required, certificate present,
 * token missing, no network. Only then does it set host and group on MagCertConfiguration's static
 * state, sign the caller's request with an HMAC header and send it. A non-empty certificate string
 * marks success and sets the retrieved flag.
 */
package com.lanrilor.login.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.CoreResources;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.gateway.GatewayException;
import com.lanrilor.gateway.cert.ClientCertRequestMessage;
import com.lanrilor.gateway.cert.MagCertConfiguration;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

/**
 * Backing task to fetch gateway client certificate
 */
public class FetchMagCertificateTask extends AbstractSDKTask {
    private final int certType = 1;
    private Context context;
    private SDKConfiguration sdkConfiguration;
    private ClientCertRequestMessage certRequest;
    private boolean forceFetch;
    private String host;
    private String groupId;
    private String certData;
    private String hmacToken;

    public FetchMagCertificateTask(Context context, SharedPreferences preferences, SDKConfiguration sdkConfiguration,
                                   ClientCertRequestMessage certRequest) {
        super(context);
        this.context = context;
        this.sdkConfiguration = sdkConfiguration;
        this.certRequest = certRequest;
        host = preferences.getString("host", "");
        groupId = preferences.getString("groupId", "");
        certData = preferences.getString("mag_cert_data", "");
        hmacToken = preferences.getString("hmacToken", "");
    }

    public FetchMagCertificateTask(Context context, SharedPreferences preferences, SDKConfiguration sdkConfiguration,
                                   ClientCertRequestMessage certRequest, boolean forceFetchCert) {
        this(context, preferences, sdkConfiguration, certRequest);
        forceFetch = forceFetchCert;
    }

    /**
     * Empty or null text gives -1, which never equals mode 1. Non-numeric text makes
     * Integer.parseInt throw NumberFormatException out of isAppTunnelRequired and so out of
     * execute.
     */
    private int parseIntOrDefault(String val) {
        return TextUtils.isEmpty(val) ? -1: Integer.parseInt(val);
    }

    private void setResult(boolean result, int code, Object payload) {
        mTaskResult.setIsSuccess(result);
        mTaskResult.setStatus(code);
        mTaskResult.setPayload(payload);
    }

    /**
     * Both values come from the "AppTunnelingPoliciesV2" group: "true" with mode "1" requires the
     * certificate, while "true" with "2", or "false" with "1", does not. Boolean.parseBoolean
     * treats anything other than "true", ignoring case, as false.
     */
    private boolean isAppTunnelRequired() {
        boolean enableAppTunnel = Boolean.parseBoolean(sdkConfiguration.getValue("AppTunnelingPoliciesV2", "EnableAppTunnel"));
        int appTunnelMode = parseIntOrDefault(sdkConfiguration.getValue("AppTunnelingPoliciesV2", "AppTunnelMode"));
        return enableAppTunnel && appTunnelMode == 1;
    }

    private HttpServerConnection toServerConnection(String host) {
        String urlWithProtocol = (host.startsWith("http") || host.startsWith("https")) ? host : "https://"+host;
        return HttpServerConnection.parse(urlWithProtocol, false);
    }

    public HMACHeader createHmacHeader(Context currentContext, String body) {
        // The header combines the given body, the application package name and the device uid from
        // LanriLorDevice.
        HMACHeader headers = new HMACHeader(body,
                currentContext.getApplicationContext().getPackageName(),
                LanriLorDevice.getAwDeviceUid(currentContext));
        return headers;
    }

    @Override
    public TaskResult execute() {
        Logger.d("FetchMagCertificateTask: Start mag certificate fetch.");

        if (!isAppTunnelRequired()) {
            Logger.d("FetchMagCertificateTask: Mag Certificate is not required");
            setResult(true, 28,
                    context.getString(CoreResources.StringIds.magCertNotRequired));
            return mTaskResult;
        }

        // forceFetch, set only by the five-argument constructor, skips this cached-certificate
        // shortcut; the tunnel check above still runs first.
        if (!TextUtils.isEmpty(certData) && !forceFetch) {
            Logger.d("FetchMagCertificateTask: Mag Certificate already exists");
            setResult(true, 29,
                    context.getString(CoreResources.StringIds.magCertAlreadyExists));
            return mTaskResult;
        }

        if (TextUtils.isEmpty(hmacToken)) {
            setResult(false, 27,
                    context.getString(CoreResources.StringIds.hmacTokenMissing));
            return mTaskResult;
        }

        if (!NetworkUtility.isDeviceConnectedToNetwork(context)) {
            Logger.d("No internet connectivity");
            setResult(false, 1,
                    context.getString(CoreResources.StringIds.noInternetConnection));
            return mTaskResult;
        }

        try {
            MagCertConfiguration.setLanriLorServerConnection(toServerConnection(host));
            MagCertConfiguration.setServerUrl(host);
            MagCertConfiguration.setGroupId(groupId);
            certRequest.setHMACHeader(createHmacHeader(context, hmacToken));

            // A MalformedURLException from send is only logged; execution continues to
            // getCertificateString, and an empty string there ends in the status 27 failure.
            try {
                certRequest.send();
            } catch (MalformedURLException e) {
                Logger.e("FetchMagCertificateTask: Malformed URL for Client cert request.", e);
            }

            // The fetched value replaces certData in this instance only; the preferences it was
            // read from are not updated here.
            certData = certRequest.getCertificateString();
            if (TextUtils.isEmpty(certData)) {
                // An empty certificate string counts as a failed fetch
                throw new GatewayException("Unable to fetch meg certificate");
            }
            Logger.i("FetchMagCertificateTask: Mag certificate is fetched successfully ");
            MagCertConfiguration.setClientCertRetrieved(true);
            setResult(true, 26, certData);
            return mTaskResult;

        } catch (GatewayException e) {
            // Status 27 is shared with a missing HMAC token; only the payload string, fetch failed
            // versus token missing, tells them apart.
            Logger.e("FetchMagCertificateTask: There was an error in fetch mag certificate ", e);
            setResult(false, 27,
                    context.getString(CoreResources.StringIds.magCertFetchFailed));
            return mTaskResult;
        }
    }

    @Override
    public String getTaskAction() {
        return "com.airwtach.core.login.ACTION_FETCH_MAG_CERTIFICATE";
    }

}
