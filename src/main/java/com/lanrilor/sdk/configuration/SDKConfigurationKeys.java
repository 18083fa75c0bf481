/*
 * Defines the string keys under which SDK settings are stored and looked up. These cover whole
 * setting groups (the TYPE_ constants plus GROUP_CERTV2, GEOFENCE_GROUP and
 * CREDENTIALS_SETTINGS_V2, whose values all end in V2) and the fields inside each group: passcode,
 * compromise, tunneling, proxy, certificate, geofence, branding, data loss prevention and network
 * access. SDKSettingsFetchTask reads the cached settings document under SDK_SETTINGS and the group
 * id under GROUP_ID from secure preferences, so both stay in use despite being deprecated. A
 * lookup goes by the value, not the constant name, so editing a value leaves entries already
 * stored under the old string unread.
 */
package com.lanrilor.sdk.configuration;

public interface SDKConfigurationKeys {

    /**
     * Key of the cached settings document in secure preferences; SDKSettingsFetchTask.execute
     * reads it before any network fetch, so renaming it makes that cache lookup always come back
     * empty.
     */
    @Deprecated
    public static final String SDK_SETTINGS = "sdkSettings";

    /**
     * The value lacks the V2 suffix of TYPE_CUSTOM_SETTINGS, so the two constants name different
     * entries and are not interchangeable.
     */
    public static final String CUSTOM_SETTINGS = "CustomSettings";

    /**
     * This is used to refer to the server URL key
     */
    @Deprecated
    public static final String SERVER_URL = "serverUrl";

    @Deprecated
    public static final String USER_AGENT = "userAgent";

    public static final String TYPE_CUSTOM_SETTINGS = "CustomSettingsV2";

    public static final String TYPE_APP_TUNNELING = "AppTunnelingPoliciesV2";

    public static final String TYPE_PASSCODE_POLICY = "PasscodePoliciesV2";

    public static final String TYPE_COMPROMISED_POLICY = "CompromisedPoliciesV2";

    public static final String TYPE_ANALYTICS_SETTINGS = "AnalyticsSettingsV2";

    public static final String TYPE_OFFLINE_ACCESS = "OfflineAccessPoliciesV2";

    public static final String TYPE_LOGGING_SETTINGS = "LoggingSettingsV2";

    public static final String TYPE_NETWORK_ACCESS = "NetworkAccessV2";

    public static final String AUTHENTICATION_TYPE = "AuthenticationType";

    /**
     * Passcode profile keys
     */
    public static final String MINIMUM_PASSCODE_LENGTH = "MinimumPasscodeLength";

    public static final String MINIMUM_COMPLEX_CHARACTERS = "MinimumComplexCharacters";

    /**
     * Differs from MINIMUM_COMPLEX_CHARACTERS only by the word Number in both name and value; the
     * two are separate keys.
     */
    public static final String MINIMUM_NUMBER_COMPLEX_CHARACTERS = "MinimumNumberComplexCharacters";

    public static final String MAXIMUM_PASSCODE_AGE = "MaximumPasscodeAge";

    public static final String PASSCODE_HISTORY = "PasscodeHistory";

    public static final String MAXIMUM_FAILED_ATTEMPTS = "MaximumFailedAttempts";

    public static final String PASSCODE_MODE = "PasscodeMode";

    public static final String PASSCODE_TIMEOUT = "PasscodeTimeout";

    /**
     * Compromised profile keys
     */
    public static final String COMPROMISED_ACTION = "ActionOnDeviceCompromise";

    public static final String COMPROMISED_PROTECTION = "CompromisedProtection";

    public static final String ENABLE_COMPROMISED_PROTECTION = "EnableCompromisedProtection";

    /**
     * Has the same value, policyId, as POLICY_ID, so both constants read and write one entry;
     * changing only one of them would split it into two.
     */
    public static final String COMPROMISED_POLICY_ID = "policyId";

    public static final String F5_AUTHENTICATION_MODE = "F5AuthenticationMode";

    /**
     * Unlike the other F5_ keys, this value carries no F5 prefix, so searching stored data for F5
     * will not find it.
     */
    public static final String F5_CERTIFICATE_UUID = "PayloadCertificateUUID";

    public static final String F5_PROXY_SERVER = "F5ProxyServer";

    public static final String F5_PROXY_PORT = "F5ProxyPort";

    public static final String F5_USER_ACCOUNT_TYPE = "F5UserAccountType";

    public static final String F5_USERNAME = "F5Username";

    public static final String F5_USER_PASSWORD = "F5Password";

    /**
     * App Tunneling policies
     */
    public static final String ENABLE_STANDARD_PROXY = "EnableStandardProxy";

    public static final String ENABLE_APP_TUNNEL = "EnableAppTunnel";

    public static final String APP_TUNNEL_MODE = "AppTunnelMode";

    public static final String APP_TUNNEL_DOMAINS = "AppTunnelDomains";

    /**
     * Proxy Values
     */
    public static final String ISSUER_TOKEN = "IssuerToken";

    public static final String ALLOWED_SITES = "AllowedSites";

    /**
     * PROXY_AUTO_CONFIG and PAC_URL_SOURCE map to AutoConfig and UrlSource, values that do not
     * repeat their constant names.
     */
    public static final String PROXY_AUTO_CONFIG = "AutoConfig";

    public static final String ALLOWED_SITES_WITH_CERT = "AllowedSitesWithCertificate";

    public static final String PAC_URL_SOURCE = "UrlSource";

    /**
     * The STANDARD_PROXY_ keys use bare values such as ProxyUrl, Username and Password, whereas
     * the F5 proxy and credential keys carry an F5 prefix, so the two sets do not collide.
     */
    public static final String STANDARD_PROXY_SERVER = "ProxyUrl";

    public static final String STANDARD_PROXY_PORT = "ProxyPort";

    public static final String STANDARD_PROXY_USERNAME = "Username";

    public static final String STANDARD_PROXY_USE_AUTHENTICATION = "UseAuthentication";

    public static final String STANDARD_PROXY_USER_PASSWORD = "Password";

    /**
     * Offline access profile
     */
    public static final String MAX_OFFLINE_PERIOD = "MaximumPeriodAllowedOffline";

    /**
     * Certificates
     */
    public static final String GROUP_CERTV2 = "CertificatesV2";

    public static final String CERTIFICATE_ISSUER = "CertificateIssuer";

    public static final String CERTIFICATE_DATA = "CertificateData";

    public static final String CERTIFICATE_PASSWORD = "CertificatePassword";

    public static final String CERTIFICATE_SOURCE = "CertificateSource";

    public static final String CERTIFICATE_ISSUER_VALUE = "CertificateIssuerValue";

    /**
     * This is used to refer to the hmacToken key
     */
    @Deprecated
    public static final String HMAC_TOKEN = "hmacToken";

    /**
     * This is used to refer to the group id key
     */
    @Deprecated
    public static final String GROUP_ID = "groupId";

    /**
     * This is used to refer to the policy id key
     */
    public static final String POLICY_ID = "policyId";

    /**
     * This is used to refer to the application id key for an app model
     */
    public static final String APPLICATION_ID = "packageid";

    /**
     * Delta Commands and configurations
     */
    public static final String DELTA_CP = "mag_retry_cp";

    /**
     * DELTA_CP and MAG_RETRY use lowercase, underscore-separated values, unlike the camel-case MAG
     * keys below, so anything matching them must keep that exact form.
     */
    public static final String MAG_RETRY = "mag_retry_command";

    public static final String MAG_PROXY_SERVER = "MAGProxyServer";

    public static final String MAG_HTTP_PORT = "MAGHttpPort";

    public static final String MAG_USE_PUBLIC_SSL = "MAGUsePublicSSL";

    public static final String MAG_HTTPS_PORT = "MAGHttpsPort";

    public static final String MAG_SSL_CERTIFICATE_KEY = "MAGSslCertificate";

    /**
     * Written Mag, not MAG as in the keys above; the capitalisation of the value is part of the
     * key.
     */
    public static final String MAG_RSA_ADAPTIVE_AUTH_ENABLED = "MagRsaAdaptiveAuthEnabled";


    /*
    * Keys for GeoFence Setting
    *  */
    public static final String GEOFENCE_GROUP = "GeofencingSettingsV2";
    /**
     * GEOFENCE_AREA_COUNT heads a set of five per-area keys whose values line up with the five
     * fields of SDKGeofenceArea: name, radius, unique id and the centre's x and y.
     */
    public static final String GEOFENCE_AREA_COUNT = "GeofenceAreaCount";
    public static final String UNIQUE_ID = "UniqueId";
    public static final String GEOFENCE_NAME = "Name";
    public static final String GEOFENCE_RADIUS = "Radius";
    public static final String GEOFENCE_X = "CenterX";
    public static final String GEOFENCE_Y = "CenterY";

    /**
     * These are used to refer to system configuration
     */
    public static final String SYSTEM_SERVICE_SCHEDULING_TIME = "schedulingTime";

    /**
     * The Kerberos keys are not consistently cased: KdcServerIp and KerberosRealm are camel case,
     * while Kkdcpserver has a lowercase s.
     */
    public static final String KDC_SERVER_IP = "KdcServerIp";

    public static final String KERBEROS_REALM = "KerberosRealm";

    public static final String KKDCP_SERVER = "Kkdcpserver";

    public static final String USE_CERTIFICATE = "UseCertificate";

    public static final String USE_ENROLL_CREDS = "UseEnrollmentCredentials";

    public static final String ALLOWED_SSIDS = "AllowedSSIDs";
    public static final String ALLOW_SIMPLE = "AllowSimple";
    public static final String ALLOW_CELLULAR_CONNECTION = "AllowCellularConnection";
    public static final String ALLOW_WIFI_CONNECTION = "AllowWiFiConnection";

    /**
     * The value ConfigurationGroupID differs from the deprecated GROUP_ID value groupId, so the
     * two address different entries.
     */
    public static final String CONFIGURATION_GROUP_ID = "ConfigurationGroupID";

    public static final String LOGGING_LEVEL = "LoggingLevel";

    public static final String SEND_LOGS_OVER_WIFI = "SendLogsOverWifi";

    // Branding
    public static final String TYPE_BRANDING_SETTINGS = "BrandingSettingsV2";
    /**
     * ENABLE_BRANDING through BACKGROUND_IMAGE_XLARGE sit under the branding heading, but
     * ENABLE_ANALYTICS and ENABLE_LOGGING are declared here too, even though analytics and logging
     * have their own TYPE_ group keys.
     */
    public static final String ENABLE_BRANDING = "EnableBranding";
    /**
     * Company logos take four keys (phone and tablet, each with a high-res variant), and
     * background images take four (small, medium, large and the later-declared xlarge).
     */
    public static final String COMPANY_LOGO_TABLET = "CompanyLogoTablet";
    public static final String BACKGROUND_IMAGE_LARGE = "BackgroundLarge";
    public static final String BACKGROUND_IMAGE_MEDIUM = "BackgroundMedium";
    public static final String BACKGROUND_IMAGE_SMALL = "BackgroundSmall";
    public static final String PRIMARY_COLOR = "PrimaryColor";
    public static final String PRIMARY_TEXT_COLOR = "PrimaryTextColor";
    public static final String SECONDARY_COLOR = "SecondaryColor";
    public static final String SECONDARY_TEXT_COLOR = "SecondaryTextColor";
    public static final String TOOLBAR_COLOR = "ToolbarColor";
    public static final String TOOLBAR_TEXT_COLOR = "ToolbarTextColor";
    public static final String ENABLE_ANALYTICS = "EnableAnalytics";
    public static final String ENABLE_LOGGING = "EnableLogging";
    public static final String COMPANY_LOGO_TABLET_HIGH_RES = "CompanyLogoTabletHighRes";
    public static final String COMPANY_LOGO_PHONE = "CompanyLogoPhone";
    public static final String COMPANY_LOGO_PHONE_HIGH_RES = "CompanyLogoPhoneHighRes";
    public static final String OVERLAY_TEXT = "OverlayText";
    public static final String BACKGROUND_IMAGE_XLARGE = "BackgroundXLarge";

    /**
     * The enable flag is declared before its group key TYPE_DATA_LOSS_PREVENTION; the restriction
     * keys that follow are grouped with it only by their place in the file.
     */
    public static final String ENABLE_DATA_LOSS_PREVENTION = "EnableDataLossPrevention";

    public static final String TYPE_DATA_LOSS_PREVENTION = "DataLossPreventionV2";


    /**
     * The value LimitDocumentstoOpenOnlyinApprovedApps has lowercase to, only and in, and must be
     * matched exactly as spelled.
     */
    public static final String LIMIT_OPEN_WITH = "LimitDocumentstoOpenOnlyinApprovedApps";
    public static final String ALLOWED_APPLICATIONS = "AllowedApplications";
    public static final String ENABLE_COPY_PASTE = "EnableCopyPaste";
    public static final String ENABLE_PRINTING = "EnablePrinting";
    public static final String ENABLE_CAMERA = "EnableCamera";
    public static final String ENABLE_BLUETOOTH = "EnableBluetooth";
    /**
     * Several constant names do not match their values: ENABLE_LOCATION is EnableLocationServices,
     * ENABLE_SCREEN_CAPTURE is EnableScreenshot and ENABLE_EMAIL is EnableComposingEmail, so
     * search stored data by value.
     */
    public static final String ENABLE_LOCATION = "EnableLocationServices";
    public static final String ENABLE_WATERMARK = "EnableWatermark";
    public static final String ENABLE_SCREEN_CAPTURE = "EnableScreenshot";
    public static final String ENABLE_EMAIL = "EnableComposingEmail";

    public static final String BIOMETRIC_MODE = "BiometricMode";

    public static final String ENABLE_INTEGRATED_AUTHENTICATION = "EnableIntegratedAuthentication";

    /**
     * F5 integration key
     */
    public static final String ENABLE_F5_INTEGRATION = "EnableF5Integration";

    /**
     * Network Access
     */
    String ENABLE_KERBEROS = "EnableKerberos";
    /**
     * Declared without modifiers, yet as interface fields these are public, static and final just
     * like the fully qualified ones.
     */
    String ENABLE_SINGLE_SIGN_ON = "EnableSingleSignOn";
    String ENABLE_NETWORK_ACCESS = "EnableNetworkAccess";
    String CREDENTIALS_SETTINGS_V2 = "CredentialsSettingsV2";

    String ENABLE_OFFLINE_ACCESS = "EnableOfflineAccess";

    public static final String ENABLE_GEOFENCING ="EnableGeofencing";

}
