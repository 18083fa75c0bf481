/*
 * Holds the string keys, actions, package names and codes shared across the SDK; the private
 * constructor prevents instances.
 */
package com.lanrilor.sdk;

public class LanriLorSDKConstants {
    public static final String TAG = "LanriLorSDK";
    public static final String NAME = "name";
    public static final String VALUE = "value";
    public static final String CONFIGURATION = "configuration";
    public static final String AGENT_APP_NAME = "com.lanrilor.androidagent";
    public static final String WORKSPACE_ONE_APP_NAME = "com.lanrilor.vmworkspace";
    /**
     * Suffix appended to an anchor package name, e.g. "com.lanrilor.androidagent" becomes
     * "com.lanrilor.androidagent.connect".
     */
    public static final String CONNECT_PACKAGENAME = ".connect";
    /**
     * Broadcast actions use fixed full strings, unlike the suffix constants below, which only
     * become actions after a package name is prepended.
     */
    public static final String ACTION_APPLICATION_CONFIGURATION_CHANGED = "com.lanrilor.intent.action.APPLICATION_CONFIGURATION_CHANGED";
    /**
     * Appended to the app's package name to form the intent service class name;
     * LanriLorSDKServiceIntentHelper builds the same name from its own literal.
     */
    public static final String DEFAULT_INTENT_SERVICE_CLASS_NAME = ".LanriLorSDKIntentService";
    /**
     * A suffix appended to a package name to form a broadcast action, not a complete action on its
     * own.
     */
    public static final String DEFAULT_INTENT_ACTION_NAME = ".airwatchsdk.BROADCAST";
    public static final String INTENT_LANRILOR_APPLICATION_CONFIGURATION_AVAILABLE = "com.lanrilor.sdk.INTENT_APPCONFIG_AVAILABLE";
    public static final String INTENT_CREDENTIALS_UPDATED = "com.lanrilor.sdk.INTENT_CREDENTIALS_UPDATED";
    public static final String INTENT_ANCHORAPP_UPGRADED = "com.lanrilor.sdk.INTENT_ANCHORAPP_UPGRADED";
    public static final String AIRWATCHSDK_INTERFACE_NAME = "com.lanrilor.sdk.ILanriLorSDKService";
    public static final int RESULT_CODE_SSO_MODE_DISABLED = 1;
    public static final String PROFILE_BROADCAST_ACTION = "com.lanrilor.sdk.PROFILE_BROADCAST_ACTION";

    /**
     * Extra keys read from profile-group broadcasts; the tunnel keys carry the app list, its UUID,
     * the operation type and one package name.
     */
    public static final String PG_UUID_EXTRA = "profileGroupUUID";
    public static final String PG_TYPE_EXTRA = "profileGroupType";
    public static final String PG_INSTALLED_EXTRA = "profileGroupStatus";
    public static final String PG_LOGGING_SETTINGS = "LoggingSettingsV2";
    public static final String PG_TUNNEL_APP_LIST = "profile_group_tunnel_appList";
    public static final String PG_TUNNEL_UUID_EXTRA = "tunnel_UUID";
    public static final String PG_TUNNEL_APP_LIST_OPERATION_TYPE_EXTRA = "tunnel_app_list_operation_type";
    public static final String PG_TUNNEL_APP_PACKAGE_NAME_EXTRA = "tunnel_app_package_name";

    public static final String WORKSPACE_APP_NAME = "com.lanrilor.workspace";

    /**
     * The order is index-coupled with ANCHOR_APP_PACKAGE_NAMES, so an entry added, removed or
     * moved here must change in that array at the same position.
     */
    public static final String[] ANCHOR_APP_PACKAGES = new String[]{
            AGENT_APP_NAME, WORKSPACE_ONE_APP_NAME, AGENT_APP_NAME + CONNECT_PACKAGENAME,
            WORKSPACE_APP_NAME, WORKSPACE_APP_NAME + CONNECT_PACKAGENAME
    };

    /**
     * Display names by index for ANCHOR_APP_PACKAGES, e.g. index 2 "Agent(Connect)" is
     * "com.lanrilor.androidagent.connect".
     */
    public static final String[] ANCHOR_APP_PACKAGE_NAMES = new String[]{"Agent", "Workspace ONE",
        "Agent(Connect)", "Workspace", "Workspace(Connect)"};

    public static final String LOG_FILENAME = "awlog.txt";
    public static final String TIMED_LOG_FILENAME = "awlog_timed.txt";

    /**
     * Values placed under EXTRA_MESSAGE_TYPE and related extras on SDK intents; clearAppData, for
     * example, sends SDK_CLEAR_APP_DATA as the type, with the reason code under
     * SDK_CLEAR_APP_REQEUST_CODE.
     */
    public static final String SDK_PROFILE_UPDATE_BROADCAST = "sdk_profile_broadcast";
    public static final String SDK_ENROLLMENT_COMPLETE = "enrollment_complete";
    public static final String SDK_APPLICATION_CONFIGURATION_CHANGED ="app_config_changed";
    public static final String SDK_PROFILE_BROADCAST ="profile_broadcast";
    public static final String SDK_APPLICATION_PROFILE ="application_profile";
    /**
     * Same string as PROFILE_BROADCAST_ACTION, so a receiver registered for either constant gets
     * the same broadcasts.
     */
    public static final String ACTION_PROFILE_BROADCAST = "com.lanrilor.sdk.PROFILE_BROADCAST_ACTION";
    public static final String SDK_OG_CHANGE = "og_update_status";
    public static final String SDK_NEED_CLEAR_APPDATA = "need_clear_appdata";
    public static final String SDK_CLEAR_APP_REQEUST_CODE = "clear_app_request_code";
    public static final String SDK_CLEAR_APP_DATA = "clear_app_data";
    public static final String SDK_REQUEST_APP_LOGS = "req_app_logs";
    public static final String SDK_DEVICE_COMPROMISED = "device_compromised";
    public static final String SDK_IS_ANCHORAPP_UPGRADE = "is_anchorapp_upgrade";
    public static final String SDK_ANCHOR_APP_UPGRADED = "anchor_app_upgraded";
    public static final String SDK_PROFILE_ID = "profile_id";
    public static final String ACTION_SDK_BROADCAST = "com.lanrilor.sdk.BROADCAST";
    /**
     * The intent service routes on EXTRA_MESSAGE_TYPE; clearAppData also sets
     * EXTRA_MESSAGE_IS_LOCAL to true.
     */
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String EXTRA_MESSAGE_TOKEN = "message_token";
    public static final String EXTRA_MESSAGE_IS_LOCAL = "is_local_broadcast";
    public static final String EXTRA_BROADCAST_FROM = "broadcast_from";
    public static final String CLEAR_APP_TAG = "SDK CLEAR APP:";

    public static final String SDK_ANCHOR_APP_STATUS = "anchor_app_status";

    /**
     * Status value 1 marks auto-enrollment as complete; the error and reason strings are extra
     * keys for failures.
     */
    public static final int AUTO_ENROLLMENT_STATUS_COMPLETE = 1;
    public static final String AUTO_ENROLLMENT_ERROR = "auto_enrollment_error";
    public static final String AUTO_ENROLLMENT_ERROR_REASON = "auto_enrollment_error_reason";
    public static final String ENROLLED_ANCHOR_APP = "awSdkEnrolledAnchorAppPkgName";

    public static final String ACTION_AUTO_ENROLLMENT_FINISH = "com.lanrilor.intent.action.auto_enrollment_finished";

    /**
     * Suffixes that AppIconHideService appends to the package name to build the hide and unhide
     * actions it compares against.
     */
    public static final String HIDE_ICON_INTENT_ACTION_NAME = ".HIDE_ICON";
    public static final String UNHIDE_ICON_INTENT_ACTION_NAME = ".UNHIDE_ICON";

    public static final String EXTRA_ALARM_VARIANT_ID = "extra_alarm_variant_id";

    /**
     * App and Device Info specific constants
     */
    public static final String KERBEROS_SITE = "KERBEROS_SITE";
    /**
     * Credential keys that go with KERBEROS_SITE, one username and one password per site entry.
     */
    public static final String KERBEROS_SITE_USERNAME = "KERBEROS_SITE_USERNAME";
    public static final String KERBEROS_SITE_PASSWORD = "KERBEROS_SITE_PASSWORD";

    private LanriLorSDKConstants() {
    }
}
