/*
 * Stores SDK onboarding data in the SDK secure preferences and reads back server details, the
 * configured authentication type and the first-time status. The stored data covers server host,
 * scheme, port and group id, settings strings, a certificate and a SAML login URL. The preferences
 * object is fetched lazily by initPreferences, which every public method except saveLoginType
 * calls first, and is then kept in a field. Writes use apply(), except saveLoginType, which uses
 * commit().
 */
package com.lanrilor.login.ui.models;

import android.content.Context;
import android.os.Bundle;

import com.lanrilor.login.timeout.SDKSessionManagerInternal;
import com.lanrilor.login.ui.models.api.ISDKAuthInitializationModel;
import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;

public class AuthInitializationModelImpl implements ISDKAuthInitializationModel{

    SDKSecurePreferences securePreferences;
    Context context;

    public AuthInitializationModelImpl(Context context){
        this.context = context;
    }

    /**
     * Fetches the secure preferences from the SDK context only on first use, so later calls reuse
     * the cached object.
     */
    private void initPreferences() {
        if(securePreferences == null) {
            securePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        }
    }

    /**
     * Reads AuthenticationType from the PasscodePoliciesV2 section and parses it; Integer.parseInt
     * throws NumberFormatException if the value is missing or not an integer.
     */
    @Override
    public final int getAuthenticationType() {
        initPreferences();
        SDKConfiguration config = SDKContextManager.getSDKContext().getSDKConfiguration();
        String passcodePoliciesSection = config.getValue("PasscodePoliciesV2", "AuthenticationType");
        return Integer.parseInt(passcodePoliciesSection);
    }

    @Override
    public final void saveServerDetails(final Bundle serverDetailsBundle) {
        initPreferences();
        final String serverAddress = serverDetailsBundle.getString("host");
        final String groupId = serverDetailsBundle.getString("groupId");

        try {
            // The address must carry a scheme, or the URL constructor throws and only groupId gets
            // stored.
            URL url = new URL(serverAddress);
            // Construct the base URL
            String.format("%s://%s/", url.getProtocol(), url.getHost());

            SDKSecurePreferences securePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
            securePreferences.edit().putString("host", url.getHost());
            securePreferences.edit().putString("scheme", url.getProtocol());
            // getPort returns -1 when the address has no explicit port, so -1 is stored in that
            // case; an https address ending in :8443 stores the bare host name, https and 8443.
            securePreferences.edit().putInt("port", url.getPort());

        } catch (MalformedURLException e) {
            Logger.d("ServerResolution Task", "MalformedURL");
        }
        securePreferences.edit().putString("groupId", groupId);
        securePreferences.edit().apply();
    }

    @Override
    public final void saveSdkSettings(final String v1Settings) {
        initPreferences();
        securePreferences.edit().putString("sdkSettings", v1Settings);
        securePreferences.edit().apply();
    }

    /**
     * The host returned is the bare host name that saveServerDetails stored, not the full address
     * it was given, and both values default to an empty string when never saved.
     */
    @Override
    public final Bundle getServerDetails() {
        initPreferences();
        Bundle bundle = new Bundle();
        String host = securePreferences.getString("host", "");
        String groupId = securePreferences.getString("groupId", "");
        bundle.putString("host", host);
        bundle.putString("groupId", groupId);
        return bundle;
    }

    @Override
    public final void saveAppSettings(final String appSettings) {
        initPreferences();
        securePreferences.edit().putString("appSettings", appSettings);
        securePreferences.edit().apply();
    }

    @Override
    public final void saveMagCertificate(final String magCertificate) {
        initPreferences();
        securePreferences.edit().putString("mag_cert_data", magCertificate);
        securePreferences.edit().apply();
    }

    @Override
    public final boolean isConfigured() {
        initPreferences();
        return SDKSessionManagerInternal.getInstance(context).isFirstTimeInitialized();
    }

    /**
     * Writes synchronously with commit(); it skips initPreferences, so an earlier call on this
     * object must already have set securePreferences.
     */
    @Override
    public final void saveLoginType(String samlserverUrl) {
        securePreferences.edit().putString("SamlUrlForLogin", samlserverUrl);
        securePreferences.edit().commit();
    }
}
