/*
 * Builds a gateway configuration from a data model, choosing F5, basic proxy or MAG settings by
 * the model's proxy setup type. Each branch copies the model's values into the matching
 * configuration class, and all three set the app tunnel domains. Building fails with a
 * GatewayException carrying code 4 when app tunneling is disabled, or code 3 for any other proxy
 * type. buildConfig is annotated to run on a worker thread.
 */
package com.lanrilor.gateway;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.lanrilor.gateway.config.BaseGatewayConfig;
import com.lanrilor.gateway.config.F5Configuration;
import com.lanrilor.gateway.config.MagConfiguration;
import com.lanrilor.gateway.config.StdProxyConfiguration;
import com.lanrilor.gateway.datamodel.IGatewayDataModel;
import com.lanrilor.gateway.enums.ProxySetupType;

public class GatewayConfigurationAdaptor {

    private Context context;
    private IGatewayDataModel dataModel;

    public GatewayConfigurationAdaptor(final Context context, final IGatewayDataModel dataModel) {
        this.dataModel = dataModel;
        this.context = context;
    }

    @WorkerThread
    public final BaseGatewayConfig buildConfig() throws GatewayException {
        final ProxySetupType proxySetupType = this.dataModel.getProxySetupType();
        // The tunnel check comes before the type switch, so a disabled tunnel reports code 4 even
        // when the type is also unsupported.
        if (!this.dataModel.isAppTunnelEnabled()) {
            throw new GatewayException(4,
                    "Proxy not enabled");
        }
        BaseGatewayConfig baseGatewayConfig;
        // Switching on a null type throws NullPointerException here instead of reaching the
        // default branch.
        switch (proxySetupType) {
            case F5:
                final F5Configuration f5Configuration = new F5Configuration(
                        this.dataModel.getF5ProxyServer(), this.dataModel.getF5ProxyPort(),
                        this.dataModel.getHost(), this.dataModel.getF5Username(),
                        this.dataModel.getF5Password());
                baseGatewayConfig = f5Configuration;
                f5Configuration.setAppTunnelDomains(this.dataModel.getAppTunnelDomains());
                // The client certificate is set only when both its data and its password are
                // non-empty. If either is missing, the F5 configuration gets neither.
                if (!TextUtils.isEmpty(this.dataModel.getCertificateData())
                        && !TextUtils.isEmpty(this.dataModel.getCertificatePassword())) {
                    f5Configuration.setCertificate(this.dataModel.getCertificateData().getBytes());
                    f5Configuration.setCertificatePassword(this.dataModel.getCertificatePassword());
                }
                break;

            case BASIC_USERNAME_PASSWORD:
                final StdProxyConfiguration proxyConfiguration = new StdProxyConfiguration(
                        this.dataModel.getProxyUrl(), this.dataModel.getProxyPort());
                baseGatewayConfig = proxyConfiguration;
                proxyConfiguration.setAppTunnelDomains(this.dataModel.getAppTunnelDomains());
                proxyConfiguration.setAuthRequired(this.dataModel.isUseAuthentication());
                proxyConfiguration.setUsername(this.dataModel.getUsername());
                proxyConfiguration.setPassword(this.dataModel.getPassword());
                // The model values are copied across as given: the URL source goes to host2, the
                // auto-config flag to disabled, and the PAC script data to proxyUrl.
                proxyConfiguration.setHost2(this.dataModel.getUrlSource());
                proxyConfiguration.setDisabled(this.dataModel.isAutoConfig());
                proxyConfiguration.setProxyUrl(this.dataModel.getPacScriptData());
                break;

            case MAG:
                final MagConfiguration magConfiguration = new MagConfiguration(
                        this.dataModel.getMagProxyServer(), this.dataModel.getMagHttpsPort());
                baseGatewayConfig = magConfiguration;
                magConfiguration.setUseSystemCerts(this.dataModel.isMagUsePublicSsl());
                magConfiguration.setCertificates(this.dataModel.getMagSslCertificates());
                magConfiguration.setAppTunnelDomains(this.dataModel.getAppTunnelDomains());
                // Unlike the other two types, MAG also applies the stored certificate data during
                // the build, using the context's package name, so that step runs on every call.
                magConfiguration.applyCertificate(this.context,
                        this.dataModel.getMagCertificateData(), this.context.getPackageName());
                break;

            default:
                throw new GatewayException(3,
                        "Proxy type not supported or proxy type is non");
        }
        return baseGatewayConfig;
    }
}
