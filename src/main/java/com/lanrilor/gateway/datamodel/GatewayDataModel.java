/*
 * Supplies gateway settings by reading the SDK configuration, mostly the AppTunnelingPoliciesV2
 * section plus two credential values from CredentialsSettingsV2, each read again on every call.
 * Two values are costly to obtain, the MAG certificate data and the PAC script. On first use they
 * are fetched from a worker thread through a task or message object, then cached in the SDK secure
 * preferences, where later calls find them. resolveProxySetupType maps the numeric tunnel mode to
 * a setup type and is static, so it can be used without an instance. MAG SSL certificates come
 * from comma-separated base64 text decoded into X.509 objects.
 */
package com.lanrilor.gateway.datamodel;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.core.Guard;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.gateway.GatewayException;
import com.lanrilor.gateway.cert.ClientCertRequestMessage;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.gateway.net.PacFileMessage;
import com.lanrilor.login.task.FetchMagCertificateTask;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SecurePreferences;
import com.lanrilor.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GatewayDataModel implements IGatewayDataModel {

    private Context appContext;

    public GatewayDataModel(Context context) {
        Guard.checkNotNull(context);
        // Only the application context is kept, so the model does not hold on to the caller's
        // context, such as an Activity, beyond that context's lifetime.
        appContext =context.getApplicationContext();
    }

    @Override
    public final ProxySetupType getProxySetupType() {
        // Delegates to the static resolver so that both paths share one mapping.
        return resolveProxySetupType();
    }

    @Override
    public final boolean isAppTunnelEnabled() {
        // Each getter goes through the SDK context on every call and keeps nothing in this object,
        // so it sees whatever configuration is current.
        return SDKContextManager.getSDKContext().getSDKConfiguration().getBooleanValue("AppTunnelingPoliciesV2",
                "EnableAppTunnel");
    }

    @Override
    public final String getHost() {
        SecurePreferences preferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        //Copies the value stored under 'serverUrl' to 'host' when 'host' is empty.
        if(TextUtils.isEmpty(preferences.getString("host", "")) && !TextUtils.isEmpty(preferences.getString("serverUrl",""))){
            preferences.putString("host", preferences.getString("serverUrl",""));
        }
        return preferences.getString("host", "");
    }

    @Override
    public final String getAppTunnelDomains() {
        String domains = SDKContextManager.getSDKContext().getSDKConfiguration().getValue(
                "AppTunnelingPoliciesV2",
                "AppTunnelDomains");
        if (!TextUtils.isEmpty(domains)) {
            //Domains are case insensitive so make all of them lower case
            domains = domains.toLowerCase(Locale.ENGLISH);
        }
        else {
            // A missing or empty value becomes the empty string, so callers never receive null
            // here.
            domains = "";
        }
        return domains;
    }

    @WorkerThread
    @Override
    public final String getMagCertificateData() throws GatewayException {
        SecurePreferences securePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        String magCertData = securePreferences.getString("mag_cert_data", "");
        // Only an empty cache triggers a fetch; once the data is stored, every later call returns
        // the stored value.
        if (TextUtils.isEmpty(magCertData)) {
            FetchMagCertificateTask fetchMagCertTask = new FetchMagCertificateTask(appContext,
                    SDKContextManager.getSDKContext().getSDKSecurePreferences(),
                    SDKContextManager.getSDKContext().getSDKConfiguration(), new ClientCertRequestMessage(appContext, ""));
            // execute hands back its result directly, so this call blocks until the task finishes,
            // which is why the method is marked for worker threads.
            TaskResult trResult = fetchMagCertTask.execute();
            if (!trResult.isSuccess()) {
                // On failure the text of the task payload becomes the message of a
                // GatewayException with code 2, and nothing is cached, so the next call fetches
                // again.
                throw new GatewayException(2, trResult.getPayload().toString());
            }
            magCertData = trResult.getPayload().toString();
            // commit writes synchronously, so the data is stored before this worker-thread method
            // returns.
            securePreferences.edit().putString("mag_cert_data", magCertData).commit();
        }
        return magCertData;
    }

    @Override
    public final String getMagProxyServer() {
        return SDKContextManager.getSDKContext().getSDKConfiguration().getValue(
                "AppTunnelingPoliciesV2",
                "MAGProxyServer");
    }

    @Override
    public final int getMagHttpsPort() {
        return SDKContextManager.getSDKContext().getSDKConfiguration().
                getIntValue("AppTunnelingPoliciesV2",
                        "MAGHttpsPort");
    }

    @Override
    public final boolean isMagUsePublicSsl() {
        return SDKContextManager.getSDKContext().getSDKConfiguration().getBooleanValue(
                "AppTunnelingPoliciesV2",
                "MAGUsePublicSSL");
    }

    @Override
    public final List<X509Certificate> getMagSslCertificates() {
        List<X509Certificate> certList = null;
        String certString = SDKContextManager.getSDKContext().getSDKConfiguration().
                getValuesWithKeyStartWith("AppTunnelingPoliciesV2",
                "MAGSslCertificate");

        // With no configured value the method returns null rather than an empty list; if every
        // piece fails to decode, it returns an empty list.
        if (certString != null && certString.length() > 0) {
            X509Certificate x509Certificate;
            certList = new ArrayList<X509Certificate>();
            // Each comma-separated piece is decoded on its own; for input "A,B" where B fails to
            // parse, the list holds only A's certificate.
            String[] certArray = certString.split(",");
            for (String cert : certArray) {
                x509Certificate = decodeCertificate(cert);
                if (x509Certificate != null) {
                    certList.add(x509Certificate);
                }
            }
        }
        return certList;
    }

    @Override
    public final String getF5ProxyServer() {
        return SDKContextManager.getSDKContext().getSDKConfiguration().getValue(
                "AppTunnelingPoliciesV2",
                "F5ProxyServer");
    }

    @Override
    public final int getF5ProxyPort() {
        return SDKContextManager.getSDKContext().getSDKConfiguration().
                getIntValue("AppTunnelingPoliciesV2",
                        "F5ProxyPort");
    }

    @Override
    public final String getF5Username() {
        return SDKContextManager.getSDKContext().getSDKConfiguration().getValue(
                "AppTunnelingPoliciesV2",
                "F5Username");
    }

    @Override
    public final String getF5Password() {
        return SDKContextManager.getSDKContext().getSDKConfiguration().getValue(
                "AppTunnelingPoliciesV2",
                "F5Password");
    }

    @Override
    public final String getCertificateData() {
        return SDKContextManager.getSDKContext().getSDKConfiguration().getValue(
                "CredentialsSettingsV2",
                "CertificateData");
    }

    @Override
    public final String getCertificatePassword() {
        return SDKContextManager.getSDKContext().getSDKConfiguration().getValue(
                "CredentialsSettingsV2",
                "CertificatePassword");
    }

    @Override
    public final String getProxyUrl() {
        return SDKContextManager.getSDKContext().getSDKConfiguration().getValue(
                "AppTunnelingPoliciesV2",
                "ProxyUrl");
    }

    @Override
    public final int getProxyPort() {
        return SDKContextManager.getSDKContext().getSDKConfiguration().
                getIntValue("AppTunnelingPoliciesV2",
                        "ProxyPort");
    }

    @Override
    public final boolean isUseAuthentication() {
        return SDKContextManager.getSDKContext().getSDKConfiguration().getBooleanValue(
                "AppTunnelingPoliciesV2",
                "UseAuthentication");
    }

    @Override
    public final String getUsername() {
        return SDKContextManager.getSDKContext().getSDKConfiguration().getValue(
                "AppTunnelingPoliciesV2",
                "Username");
    }

    @Override
    public final String getPassword() {
        return SDKContextManager.getSDKContext().getSDKConfiguration().getValue(
                "AppTunnelingPoliciesV2",
                "Password");
    }

    @Override
    public final String getUrlSource() {
        return SDKContextManager.getSDKContext().getSDKConfiguration().getValue(
                "AppTunnelingPoliciesV2",
                "UrlSource");
    }

    @Override
    public final boolean isAutoConfig() {
        return SDKContextManager.getSDKContext().getSDKConfiguration().getBooleanValue(
                "AppTunnelingPoliciesV2",
                "AutoConfig");
    }

    @WorkerThread
    @Override
    public final String getPacScriptData() throws GatewayException {
        SecurePreferences preferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        String pacScript = preferences.getString("pac_script_data", "");
        // A fetch happens only when nothing is cached and a URL source is configured; with no
        // source, the empty cached value is returned as is, without an exception.
        if (TextUtils.isEmpty(pacScript) && !TextUtils.isEmpty(getUrlSource())) {
            PacFileMessage pacFileMessage = new PacFileMessage(getUrlSource());
            // fetchPacFile returns the script text directly, so this call blocks the calling
            // thread; an empty result raises GatewayException code 1 and caches nothing.
            pacScript = pacFileMessage.fetchPacFile();
            if (TextUtils.isEmpty(pacScript)) {
                throw new GatewayException(1, "Error in fetching PacFile");
            }
            // apply stores the script asynchronously; the returned value does not wait for that
            // write.
            preferences.edit().putString("pac_script_data", pacScript).apply();
        }
        return pacScript;
    }

    public static ProxySetupType resolveProxySetupType() {
        ProxySetupType proxySetupType = ProxySetupType.NONE;
        // Example: a mode of 2 gives F5, while 0 or any number other than 1 to 3 falls through to
        // NONE.
        int appTunnelType = SDKContextManager.getSDKContext().getSDKConfiguration().
                getIntValue("AppTunnelingPoliciesV2",
                        "AppTunnelMode");
        switch (appTunnelType)
        {
            case 1:
                proxySetupType = ProxySetupType.MAG;
                break;
            case 2:
                proxySetupType = ProxySetupType.F5;
                break;
            case 3:
                proxySetupType = ProxySetupType.BASIC_USERNAME_PASSWORD;
                break;
        }
        return proxySetupType;
    }

    private static X509Certificate decodeCertificate(String strBlob) {
        X509Certificate result = null;

        // The blob is read as standard base64 and then parsed as an X.509 certificate.
        byte[] buffer = Base64.decode(strBlob, Base64.DEFAULT);
        InputStream inputStream = new ByteArrayInputStream(buffer);
        try
        {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            result = (X509Certificate) (certificateFactory
                    .generateCertificate(inputStream));
            inputStream.close();
        }
        catch (Exception e)
        {
            // A failure while creating the factory or parsing the certificate is logged under the
            // CreateProxy tag and leaves the result null, which getMagSslCertificates skips.
            Logger.d("CreateProxy", e.getMessage());
        }

        return result;
    }
}
