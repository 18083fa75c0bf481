package com.lanrilor.net.securechannel;

import android.text.TextUtils;

import com.lanrilor.util.IdentityCredentials;

/**
 * Container of parameters shared by the secure channel components.
 */
public class SecureChannelConfig {
    /**
     * Defaults are empty strings, and setters turn null into "". The exception is keyPath and
     * certPaths, which may stay null.
     */
    private String url = "";
    private String bundleId = "";
    private String uid = "";
    private String configTypeId = "";
    private String serverUrl = "";
    /**
     * The default level NONE means encryption is off until it is set.
     */
    private SecurityLevel securityLevel = SecurityLevel.NONE;
    private IdentityCredentials certPaths;
    private String keyPath;

    /**
     * Initialize a new Secure Channel configuration object
     */
    public SecureChannelConfig() {
    }

    public SecureChannelConfig(String url, String bundleId, String uid, String configTypeId, String serverUrl,
                               SecurityLevel securityLevel, IdentityCredentials certPaths, String keyPath) {
        setUrl(url);
        setBundleId(bundleId);
        setUid(uid);
        setConfigTypeId(configTypeId);
        setServerUrl(serverUrl);
        setSecurityLevel(securityLevel);
        setCertPaths(certPaths);
        setKeyPath(keyPath);
    }

    /**
     * Set the security level
     * @param securityLevel the security level
     */
    public void setSecurityLevel(SecurityLevel securityLevel) {
        this.securityLevel = securityLevel;
    }

    /**
     * Set the paths of the identity certificates
     * @param certPaths paths of the identity certificates
     */
    public void setCertPaths(IdentityCredentials certPaths) {
        this.certPaths = certPaths;
    }

    /**
     * Set the destination URL of a check-in connection.
     * @param url the destination URL
     */
    public void setUrl(String url) {
        this.url = (url == null) ? "" : url;
    }

    /**
     * Indicates whether the configuration object is usable.
     * @return true if the server URL, certificate paths and key path are set and the setup accepts this config
     */
    public boolean isValid() {
        // The last check is delegated to SecureChannelSetup. It runs only if the local fields
        // pass, because && stops at the first false.
        return serverUrl != null && serverUrl.length() != 0 && certPaths != null && !TextUtils.isEmpty(keyPath) && SecureChannelSetup.isConfigValid(this);
    }

    /**
     * Return the destination URL set currently set
     * @return a {@link String}
     */
    public String getUrl() {
        return url;
    }

    /**
     * Set the bundleId of the application referenced by the Secure Channel
     * @param bundleId application id to be set
     */
    public void setBundleId(String bundleId) {
        // An empty or null bundleId falls back to "com.lanrilor.androidagent".
        this.bundleId = (bundleId == null || bundleId.length() == 0) ? "com.lanrilor.androidagent" : bundleId;
    }

    /**
     * Return the bundleId set for this Secure Channel config
     * @return a {@link String}
     */
    public String getBundleId() {
        return bundleId;
    }

    /**
     * Set the ConfigTypeID
     * @param configTypeId the configTypeId to be set
     */
    public void setConfigTypeId(String configTypeId) {
        this.configTypeId = (configTypeId == null) ? "" : configTypeId;
    }

    /**
     * Return the configtypeId currently set for this Secure Channel
     * @return a {@link String}
     */
    public String getConfigTypeId() {
        return configTypeId;
    }

    /**
     * Set the uid (udid) of this device
     * @param uid the device id to be set
     */
    public void setUid(String uid) {
        this.uid = (uid == null) ? "" : uid;
    }

    /**
     * Return the uid (udid) currently set for this Secure Channel
     * @return a {@link String}
     */
    public String getUid() {
        return uid;
    }

    /**
     * Set the URL of the server hosting the secure channel
     * @param serverUrl the server url to be set
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = (serverUrl == null) ? "" : serverUrl;
    }

    /**
     * Return the server used for this Secure Channel
     * @return a {@link String}
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Set the key path
     * @param keyPath the key path to be set
     */
    public void setKeyPath(String keyPath) {
        // null is kept as it is, and isValid() then returns false.
        this.keyPath = keyPath;
    }

    /**
     * Return the security level for the connection
     * @return a {@link com.lanrilor.net.securechannel.SecurityLevel}
     */
    public SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    /**
     * Return the path to the certificates
     * @return a {@link com.lanrilor.util.IdentityCredentials}
     */
    public IdentityCredentials getCertPaths() {
        return certPaths;
    }

    /**
     * Return the path to the key
     * @return a {@link String}
     */
    public String getKeyPath() {
        return keyPath;
    }
}
