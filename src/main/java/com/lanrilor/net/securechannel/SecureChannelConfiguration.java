/*
 * Holds the settings of one secure channel: server, bundle and group identifiers, the channel and
 * certificate request URLs, the security level, the device identity and the server certificate
 * path. The string setters turn null into an empty string, or into a default for the bundle id, so
 * those getters never return null. Being configured depends only on a non-empty channel URL plus a
 * device certificate and a server certificate path. It does not depend on the security level.
 */
package com.lanrilor.net.securechannel;

import com.lanrilor.util.CertificateAndPrivateKey;

public class SecureChannelConfiguration {
    private String serverUrl = "";
    private String bundleId = "";
    private String groupId = "";
    private String channelUrl = "";
    private String certificateRequestUrl = "";
    /**
     * Starts as NONE, but setSecurityLevel and the full constructor assign without a null check,
     * so getSecurityLevel can return null if null is passed in.
     */
    private SecurityLevel securityLevel = SecurityLevel.NONE;
    private CertificateAndPrivateKey deviceCertificate;
    /**
     * Stays null until set, and isConfigured then reports false; only a non-null check is made,
     * not whether the file exists.
     */
    private String serverCertificatePath;

    /**
     * Leaves every default in place, so isConfigured returns false: channelUrl is empty and
     * deviceCertificate is null.
     */
    public SecureChannelConfiguration() {
    }

    /**
     * The five strings go through their setters, so null becomes "" or the default bundle id; the
     * last three arguments are stored as given, nulls included.
     */
    public SecureChannelConfiguration(String serverUrl, String bundleId, String groupId, String certificateRequestUrl, String channelUrl, SecurityLevel securityLevel, CertificateAndPrivateKey deviceCertificate, String serverCertificatePath) {
        setServerUrl(serverUrl);
        setBundleId(bundleId);
        setGroupId(groupId);
        setCertificateRequestUrl(certificateRequestUrl);
        setChannelUrl(channelUrl);
        this.securityLevel = securityLevel;
        this.deviceCertificate = deviceCertificate;
        this.serverCertificatePath = serverCertificatePath;
    }

    public final void setSecurityLevel(SecurityLevel securityLevel) {
        this.securityLevel = securityLevel;
    }

    public final void setDeviceCertificate(CertificateAndPrivateKey deviceCertificate) {
        this.deviceCertificate = deviceCertificate;
    }

    public final void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl == null ? "" : serverUrl;
    }

    /**
     * Example: with a device certificate and server path set but channelUrl "", this returns
     * false; setting any non-empty channel URL makes it true.
     */
    public final boolean isConfigured() {
        return !(channelUrl == null || channelUrl.length() == 0) &&
                (deviceCertificate != null) &&
                (serverCertificatePath != null);
    }

    public final String getServerUrl() {
        return serverUrl;
    }

    public final void setBundleId(String bundleId) {
        // Null or empty input falls back to "com.lanrilor.androidagent".
        this.bundleId = (bundleId == null || bundleId.length() == 0) ? "com.lanrilor.androidagent" : bundleId;
    }

    public final String getBundleId() {
        return bundleId;
    }

    public final void setCertificateRequestUrl(String certificateRequestUrl) {
        this.certificateRequestUrl = certificateRequestUrl == null ? "" : certificateRequestUrl;
    }

    public final String getCertificateRequestUrl() {
        return certificateRequestUrl;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId == null ? "" : groupId;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl == null ? "" : channelUrl;
    }

    public final String getChannelUrl() {
        return channelUrl;
    }

    public final void setServerCertificatePath(String serverCertificatePath) {
        this.serverCertificatePath = serverCertificatePath;
    }

    public final SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    public final CertificateAndPrivateKey getDeviceCertificate() {
        return deviceCertificate;
    }

    public final String getServerCertificatePath() {
        return serverCertificatePath;
    }
}
