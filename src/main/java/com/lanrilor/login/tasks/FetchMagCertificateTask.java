/*
 * Obtains a client certificate needed for app tunnelling and reports it through mTaskResult and
 * the FETCH_MAG_CERTIFICATE authenticator states. The constructor copies the host, group id, any
 * stored certificate and the HMAC token from secure preferences, so execute sees their values as
 * of construction. execute checks, in order, whether tunnel policy needs the certificate, whether
 * one is already stored, whether an HMAC token exists and whether the network is up. Only then
 * does it configure MagCertConfiguration statically and send the request. A non-empty certificate
 * gives code 26; an empty one or a GatewayException gives 27.
 */
package com.lanrilor.login.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.gateway.GatewayException;
import com.lanrilor.gateway.cert.ClientCertRequestMessage;
import com.lanrilor.gateway.cert.MagCertConfiguration;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.storage.SecurePreferences;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

/**
 * AbstractSDKTask to fetch mag certificate if required for the app
 */
public class FetchMagCertificateTask extends AbstractSDKTask {

    private ClientCertRequestMessage certRequest;
    private String hmacToken;
    private SDKConfiguration configuration;
    private String host;
    private String magCertData;
    private String groupId;
    private Context context;
    private boolean forceRefresh;
    private final int certRequestType = 1;

    public FetchMagCertificateTask(Context context, SecurePreferences preferences, SDKConfiguration configuration,
                                   ClientCertRequestMessage certRequest) {
        super(context);
        this.context = context;
        this.configuration = configuration;
        this.certRequest = certRequest;

        // Missing keys become empty strings, which the later isEmpty checks treat as absent.
        this.host = preferences.getString("host", "");
        this.groupId = preferences.getString("groupId", "");
        this.magCertData = preferences.getString("mag_cert_data", "");
        this.hmacToken = preferences.getString("hmacToken", "");
    }

    public FetchMagCertificateTask(Context context, SecurePreferences preferences, SDKConfiguration configuration,
                                   ClientCertRequestMessage certRequest, boolean forceRefresh) {
        this(context, preferences, configuration, certRequest);
        this.forceRefresh = forceRefresh;
    }

    private void reportResult(boolean result, int errorCode, Object o) {
        mTaskResult.setTaskStatus(result);
        mTaskResult.setTaskResultCode(errorCode);
        mTaskResult.setPayload(o);
        if (result) {
            SDKAppAuthenticator.getInstance(context).setState(SDKAppAuthenticator.State.FETCH_MAG_CERTIFICATE_SUCCESS);
        } else {
            SDKAppAuthenticator.getInstance(context).setState(SDKAppAuthenticator.State.FETCH_MAG_CERTIFICATE_FAILED);
        }
    }

    @Override
    public TaskResult execute() {
        Logger.log("FetchMagCertificateTask: Start mag certificate fetch.");
        SDKAppAuthenticator.getInstance(context).setState(SDKAppAuthenticator.State.FETCH_MAG_CERTIFICATE_IN_PROGRESS);

        boolean isAppTunnelEnabled = Boolean.parseBoolean(configuration.getValue("AppTunnelingPoliciesV2",
                "EnableAppTunnel"));

        String mode = configuration.getValue("AppTunnelingPoliciesV2", "AppTunnelMode");
        // -1 marks an unset mode, so a blank value never matches mode 1.
        int appTunnelMode = -1;
        if (!TextUtils.isEmpty(mode)) {
            appTunnelMode = Integer.parseInt(mode);
        }

        // Both conditions are needed: a tunnel that is enabled with mode 0 or a blank mode skips
        // the fetch with success code 28.
        boolean needMagCertificate = isAppTunnelEnabled && appTunnelMode == 1;
        if (!needMagCertificate) {
            Logger.log("FetchMagCertificateTask: Mag Certificate is not required");
            reportResult(true, 28, context.getString(R.string.mag_cert_not_required));
            return mTaskResult;
        }

        // Stops when a certificate is already stored and no refresh is forced; forceRefresh set to
        // true bypasses the stored copy.
        if (!(TextUtils.isEmpty(magCertData) || forceRefresh)) {
            Logger.log("FetchMagCertificateTask: Mag Certificate already exists");
            reportResult(true, 29, context.getString(R.string.mag_cert_already_exists));
            return mTaskResult;
        }

        // Checked before the network, so a missing token fails with code 27 even when offline.
        if (TextUtils.isEmpty(hmacToken)) {
            reportResult(false, 27, context.getString(R.string.hmac_token_missing));
            return mTaskResult;
        }

        if (!NetworkUtility.isNetworkAvailable(context)) {
            Logger.log("No internet connectivity");
            reportResult(false, 1, context.getString(R.string.no_internet_connection));
            return mTaskResult;
        }

        //Create a request for Mag certificate and send the request to server
        try {
            // default to https when the host has no scheme
            String url = !host.startsWith("http") && !host.startsWith("https") ? "https://" + host : host;
            // These static setters change shared MagCertConfiguration state before the send, and
            // the values stay in place after this task ends.
            MagCertConfiguration.setServerConnection(HttpServerConnection.fromUrl(url, false));
            MagCertConfiguration.setHost(host);
            MagCertConfiguration.setGroupId(groupId);

            // The header carries the stored token, the app's package name and the device UID.
            certRequest.setHMACHeader(new HMACHeader(hmacToken, context.getApplicationContext().getPackageName(),
                    LanriLorDevice.getAwDeviceUid(context)));
            try {
                certRequest.send();
            } catch (MalformedURLException e) {
                Logger.error("FetchMagCertificateTask: Malformed URL for Client cert request.", e);
            }
            magCertData = certRequest.getCertificateData();
            if (TextUtils.isEmpty(magCertData)) {
                // Thrown so control reaches the catch below, which falls through to failure code
                // 27.
                throw new GatewayException("Unable to fetch meg certificate");
            } else {
                Logger.info("FetchMagCertificateTask: Mag certificate is fetched successfully ");
                // Marks the certificate as fetched in the shared configuration before the success
                // result is reported.
                MagCertConfiguration.setCertificateFetched(true);
                reportResult(true, 26, magCertData);
                return mTaskResult;
            }
        } catch (GatewayException e) {
            Logger.error("FetchMagCertificateTask: There was an error in fetch mag certificate ", e);
        }
        reportResult(false, 27, context.getString(R.string.mag_cert_fetch_failed));
        return mTaskResult;
    }

    @Override
    public String getTaskAction() {
        return "com.airwtach.core.login.ACTION_FETCH_MAG_CERTIFICATE";
    }
}
