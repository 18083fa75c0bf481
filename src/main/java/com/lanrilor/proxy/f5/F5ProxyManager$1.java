/*
 * Background login task that loads the F5 configuration into its owner and makes the call logged
 * as stopping any running tunnels. It then reuses an existing session, or else registers device
 * details and an optional certificate and logs on with the configured credentials. It finishes by
 * giving the SDK the tunnelled domain list. On the main thread it then makes the call logged as
 * starting the tunnels, and reports either success or error 201 to the owner's gateway client.
 */
package com.lanrilor.proxy.f5;

import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.core.R;
import com.lanrilor.gateway.config.F5Configuration;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.gateway.config.ProtocolConfig;
import com.lanrilor.gateway.enums.ProtocolScheme;
import com.lanrilor.util.Logger;
import com.lanrilor.util.UrlUtils;
import com.f5.apptunnel.DeviceInfo;
import com.f5.apptunnel.F5AppTunnels;
import com.f5.apptunnel.F5AppTunnelsException;
import com.f5.apptunnel.F5LogonException;

/**
 * F5 Login Task: Configures F5 SDK with Device Serial, Certificate etc and
 * login to tunnel by registering the device with F5
 *
 */
class F5ProxyManager$1 extends AsyncTask<Void, Void, Boolean>
{
    /**
     * The manager whose config, configManager and gatewayClient this task reads and writes.
     */
    final F5ProxyManager owner;

    F5ProxyManager$1(final F5ProxyManager owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    protected Boolean doInBackground(final Void... paramVarArgs)
    {
        boolean success = false;
        // Overwrites the owner's config on each run; the cast is not guarded, so a non-F5 gateway
        // config throws here.
        owner.config = (F5Configuration) owner.configManager.getGatewayConfig();
        String f5Session = null;
        try
        {
            // A failure here is only logged, so login continues even if the stop call throws.
            F5AppTunnels.d();
            Logger.info("Proxy:", "F5 AppTunnels stopped");
        }
        catch (F5AppTunnelsException e1)
        {
            Logger.info("Proxy:", "Failed to stop AppTunnels : " + e1.getMessage());
        }
        try
        {
            // A non-empty value means a session already exists, and the device setup and logon
            // below are skipped.
            f5Session = F5AppTunnels.b();
            if (!TextUtils.isEmpty(f5Session))
            {
                Logger.debug("Proxy:", "Existing session found");
            }
        }
        catch (F5AppTunnelsException e1)
        {
            Logger.error("Proxy:", e1.getMessage());
        }

        // Used only to obtain the Context for reading the android_id setting.
        GatewayConfigManager configManager = GatewayConfigManager.getInstance();
        try
        {
            if (TextUtils.isEmpty(f5Session))
            {
                Logger.info("Proxy:", "F5 Session empty");

                // The device details come from the model, OS release, configured device id,
                // android_id and the reflected serial, which may be null.
                DeviceInfo devInfo = new DeviceInfo.Builder().a(Build.MODEL).b(Build.VERSION.RELEASE)
                        .c(owner.configManager.getDeviceId())
                        .c(Settings.Secure.getString(configManager.getContext().getContentResolver(), "android_id"))
                        .d(F5ProxyManager.getDeviceSerial()).a(true).a();

                Logger.verbose("Proxy:", "Setting F5 device info.");
                F5AppTunnels.a(devInfo);

                // The certificate is stored Base64-encoded; a password is required whenever a
                // certificate is present.
                final String cert = owner.config.getCertificate();
                if (cert != null)
                {
                    final byte[] bytes = Base64.decode(cert, Base64.DEFAULT);
                    if (bytes != null)
                    {
                        // this is to set device certificate.
                        F5AppTunnels.a(bytes, owner.config.getCertificatePassword().toCharArray());
                    }
                }

                Logger.info("Proxy:", String.format("F5 SDK version : %s", F5AppTunnels.e()));
                Logger.verbose("Proxy:", "Logging into F5.");
                // The tunnel host and port come from the HTTP protocol entry of the config.
                ProtocolConfig protocolConfig = owner.config.getProtocolConfig(ProtocolScheme.HTTP);
                F5AppTunnels.a(protocolConfig.getHost(), protocolConfig.getPort(), owner.config.getUsername(),
                        owner.config.getPassword().toCharArray());
                Logger.info("Proxy:", "New F5 session obtained.");
            }

            // Runs for both reused and new sessions, so the domain list is re-sent on every login.
            String data = owner.config.getTunnelData();
            String domains = owner.config.getTunneledDomains();
            if (UrlUtils.isNotBlank((domains)))
            {
                domains = buildTunnelDomains(domains);
                Logger.info("Proxy:", String.format("Sites through F5 : %s", domains));
                F5AppTunnels.a(domains, data);
            }
            else
            {
                Logger.info("Proxy:", "List of app tunnelled domains is blank. Allowing all sites through F5.");
                // A blank list sends "*", which the log line describes as allowing all sites
                // through F5.
                F5AppTunnels.a("*", data);
            }
            // Reached only when no F5 logon or tunnel exception was thrown above.
            success = true;
        }
        catch (F5LogonException e)
        {
            success = false;
            Logger.error("Proxy:", String.format("Error Loggined into F5 : %s", e.getMessage()));
        }
        catch (F5AppTunnelsException e)
        {
            success = false;
            Logger.error("Proxy:", String.format("Error during F5 login : %s", e.getMessage()));
        }
        return success;
    }

    /**
     * A comma separated list of domains which need to be tunneled
     */
    private static String buildTunnelDomains(final String domains)
    {
        // Each comma-separated entry is reduced by UrlUtils.extractHost and rejoined. A comma is
        // added only once the builder is non-empty, so an empty first host does not leave a
        // leading comma.
        final StringBuilder tunnelDomainsBuilder = new StringBuilder();
        final String[] alldomains = domains.split(",");
        for (final String domain : alldomains)
        {
            tunnelDomainsBuilder.append(tunnelDomainsBuilder.length() == 0 ? "" : ",");
            tunnelDomainsBuilder.append(UrlUtils.extractHost(domain));
        }
        return tunnelDomainsBuilder.toString();
    }

    @Override
    protected void onPostExecute(Boolean success)
    {
        // Stays -1 unless the start call succeeds, so a failed start and a failed login report the
        // same error.
        int errorCode = -1;
        String message = "";
        if (success)
        {
            try
            {
                F5AppTunnels.c();
                message = "F5 AppTunnels started";
                errorCode = 0;
            }
            catch (F5AppTunnelsException e)
            {
                message = "Failed to start AppTunnels";
            }
        }
        else
        {
            message = "Authentication failed";
        }

        Logger.info("Proxy:", "F5 Logon finished:" + message);
        // Error 201 goes with the f5_login_failed message; otherwise the client is told the
        // gateway is connected.
        if (errorCode != 0)
        {
            owner.configManager.setErrorMessage(R.string.f5_login_failed);
            owner.gatewayClient.onGatewayError(201);
        }
        else
        {
            owner.gatewayClient.onGatewayConnected();
        }
    }
}
