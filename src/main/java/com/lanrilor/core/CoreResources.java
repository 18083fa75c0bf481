/*
 * Holds, in nested classes sorted by resource kind, int copies of the app's R ids so callers can
 * reach them through one class. Every nested class has a private constructor, so each serves only
 * as a namespace of constants. Some kinds are split across several holders: R.string ids sit in
 * StringIds and string, R.layout in LayoutIds and layout, R.id in Ids and id, R.color in ColorIds
 * and Colors, and R.style in StyleIds, Styles and ThemeIds. Field order carries no meaning to any
 * code here.
 */
package com.lanrilor.core;

/**
 * The core resources by kind. Each field is the {@link R} id of the same name.
 */
public final class CoreResources {

    /**
     * Private so the outer class is never instantiated.
     */
    private CoreResources() {
    }

    /**
     * Text ids. Pass one to Context.getString or a TextView setter to get the text; the int itself
     * is not the text.
     */
    public static final class StringIds {

        private StringIds() {
        }

        /**
         * Fields are roughly alphabetical, but nothing depends on it; the last entries break the
         * order.
         */
        public static final int account_settings_title = R.string.account_settings_title;
        public static final int appSettingsFetchFailed = R.string.appSettingsFetchFailed;
        public static final int appSettingsNetworkError = R.string.appSettingsNetworkError;
        public static final int availableAppsTitle = R.string.availableAppsTitle;
        /**
         * A separate resource from availableAppsTitle above; both exist in R.string.
         */
        public static final int available_apps_title = R.string.available_apps_title;
        public static final int biometricFailed = R.string.biometricFailed;
        public static final int blocking_progress_message = R.string.blocking_progress_message;
        public static final int camera_permission_denied_message = R.string.camera_permission_denied_message;
        public static final int cancel = R.string.cancel;
        public static final int cert_pinning_failed_message = R.string.cert_pinning_failed_message;
        public static final int clipboardPlaceholderText = R.string.clipboardPlaceholderText;
        public static final int close = R.string.close;
        public static final int confirmPasscodeHint = R.string.confirmPasscodeHint;
        public static final int countdown_seconds_message = R.string.countdown_seconds_message;
        public static final int dateSettingsButton = R.string.dateSettingsButton;
        public static final int defaultAccountTitle = R.string.defaultAccountTitle;
        public static final int defaultProgressMessage = R.string.defaultProgressMessage;
        public static final int deviceType = R.string.deviceType;
        public static final int dismissButton = R.string.dismissButton;
        /**
         * Distinct from dismissButton; both ids are kept.
         */
        public static final int dismissButtonLabel = R.string.dismissButtonLabel;
        public static final int errorAccountLocked = R.string.errorAccountLocked;
        public static final int errorConfiguration = R.string.errorConfiguration;
        public static final int errorDeviceNotEnrolled = R.string.errorDeviceNotEnrolled;
        public static final int errorDeviceNotFound = R.string.errorDeviceNotFound;
        public static final int errorGeneric = R.string.errorGeneric;
        public static final int errorInactiveAccount = R.string.errorInactiveAccount;
        public static final int errorInvalidCredentials = R.string.errorInvalidCredentials;
        public static final int errorInvalidToken = R.string.errorInvalidToken;
        /**
         * errorNoNetwork, error_no_network, noInternetConnection, noNetworkMessage,
         * no_network_connection and no_network_message are six separate string ids.
         */
        public static final int errorNoNetwork = R.string.errorNoNetwork;
        public static final int errorServerCommunication = R.string.errorServerCommunication;
        public static final int errorTitle = R.string.errorTitle;
        public static final int error_device_rooted = R.string.error_device_rooted;
        public static final int error_dialog_title = R.string.error_dialog_title;
        public static final int error_eula_fetch = R.string.error_eula_fetch;
        public static final int error_fetch_app_settings = R.string.error_fetch_app_settings;
        public static final int error_fetch_sdk_settings = R.string.error_fetch_sdk_settings;
        public static final int error_gateway_config = R.string.error_gateway_config;
        public static final int error_generic_status = R.string.error_generic_status;
        public static final int error_no_anchor_app = R.string.error_no_anchor_app;
        public static final int error_no_network = R.string.error_no_network;
        public static final int error_not_able_to_initialize = R.string.error_not_able_to_initialize;
        public static final int eulaAcceptFailed = R.string.eulaAcceptFailed;
        public static final int eulaAccepted = R.string.eulaAccepted;
        public static final int eulaFetchFailed = R.string.eulaFetchFailed;
        public static final int eulaNotRequired = R.string.eulaNotRequired;
        public static final int eula_failed_message = R.string.eula_failed_message;
        public static final int eula_primary_action = R.string.eula_primary_action;
        public static final int eula_secondary_action = R.string.eula_secondary_action;
        public static final int feedback_email_chooser_title = R.string.feedback_email_chooser_title;
        public static final int feedback_email_subject = R.string.feedback_email_subject;
        public static final int feedback_screenshot_toast = R.string.feedback_screenshot_toast;
        /**
         * group_id and group_id_label are two different strings.
         */
        public static final int group_id = R.string.group_id;
        public static final int group_id_label = R.string.group_id_label;
        public static final int group_id_required_message = R.string.group_id_required_message;
        public static final int group_validation_failed_message = R.string.group_validation_failed_message;
        public static final int helpdesk = R.string.helpdesk;
        public static final int helpdesk_button_message = R.string.helpdesk_button_message;
        public static final int helpdesk_email_subject = R.string.helpdesk_email_subject;
        public static final int helpdesk_no_email = R.string.helpdesk_no_email;
        public static final int helpdesk_no_phone = R.string.helpdesk_no_phone;
        public static final int helpdesk_title = R.string.helpdesk_title;
        public static final int hmacTokenMissing = R.string.hmacTokenMissing;
        public static final int httpAuthNegativeButton = R.string.httpAuthNegativeButton;
        public static final int httpAuthPositiveButton = R.string.httpAuthPositiveButton;
        public static final int httpAuthTitle = R.string.httpAuthTitle;
        public static final int init_error_message = R.string.init_error_message;
        public static final int init_error_title = R.string.init_error_title;
        public static final int init_other_app_action = R.string.init_other_app_action;
        public static final int init_other_app_prompt = R.string.init_other_app_prompt;
        public static final int invalidEmailAddress = R.string.invalidEmailAddress;
        public static final int invalidSystemTimeMessage = R.string.invalidSystemTimeMessage;
        public static final int invalidSystemTimeTitle = R.string.invalidSystemTimeTitle;
        public static final int loginFailedWithCode = R.string.loginFailedWithCode;
        public static final int magCertAlreadyExists = R.string.magCertAlreadyExists;
        public static final int magCertFetchFailed = R.string.magCertFetchFailed;
        public static final int magCertNotRequired = R.string.magCertNotRequired;
        public static final int management_type = R.string.management_type;
        public static final int negativeButtonLabel = R.string.negativeButtonLabel;
        public static final int newPasscodeHint = R.string.newPasscodeHint;
        public static final int nextActionText = R.string.nextActionText;
        public static final int noConnectionTitle = R.string.noConnectionTitle;
        public static final int noInternetConnection = R.string.noInternetConnection;
        public static final int noNetworkMessage = R.string.noNetworkMessage;
        public static final int no_network_connection = R.string.no_network_connection;
        public static final int no_network_message = R.string.no_network_message;
        public static final int notificationText = R.string.notificationText;
        public static final int notificationTitle = R.string.notificationTitle;
        /**
         * Distinct from notificationTitle; the two differ only in naming style but are separate
         * resources.
         */
        public static final int notification_title = R.string.notification_title;
        public static final int offlineTimeExceededMessage = R.string.offlineTimeExceededMessage;
        public static final int oldPasscodeEmpty = R.string.oldPasscodeEmpty;
        public static final int passcodeAttemptsRemaining = R.string.passcodeAttemptsRemaining;
        public static final int passcodeConfirmEntryHint = R.string.passcodeConfirmEntryHint;
        public static final int passcodeEmpty = R.string.passcodeEmpty;
        public static final int passcodeEntryHint = R.string.passcodeEntryHint;
        public static final int passcodeMismatch = R.string.passcodeMismatch;
        public static final int passcodePolicyError = R.string.passcodePolicyError;
        public static final int passcodeRepeatedSequence = R.string.passcodeRepeatedSequence;
        public static final int passcodeRepeatedSequencePhone = R.string.passcodeRepeatedSequencePhone;
        public static final int passcodeTooLong = R.string.passcodeTooLong;
        public static final int passcodeTooShort = R.string.passcodeTooShort;
        public static final int passcode_change_failed_message = R.string.passcode_change_failed_message;
        public static final int passcode_guideline_alphanumeric_min_length = R.string.passcode_guideline_alphanumeric_min_length;
        public static final int passcode_guideline_alphanumeric_not_simple = R.string.passcode_guideline_alphanumeric_not_simple;
        public static final int passcode_guideline_history_limit = R.string.passcode_guideline_history_limit;
        public static final int passcode_guideline_min_complex_chars = R.string.passcode_guideline_min_complex_chars;
        public static final int passcode_guideline_no_complex_chars = R.string.passcode_guideline_no_complex_chars;
        public static final int passcode_guideline_numeric_min_length = R.string.passcode_guideline_numeric_min_length;
        public static final int passcode_guideline_numeric_not_simple = R.string.passcode_guideline_numeric_not_simple;
        public static final int passcode_guideline_title = R.string.passcode_guideline_title;
        public static final int permission_rationale_action = R.string.permission_rationale_action;
        public static final int phone_permission_denied = R.string.phone_permission_denied;
        public static final int phone_permission_rationale = R.string.phone_permission_rationale;
        public static final int phone_permission_title = R.string.phone_permission_title;
        public static final int positiveButtonLabel = R.string.positiveButtonLabel;
        public static final int qr_code_validation_failed_message = R.string.qr_code_validation_failed_message;
        public static final int request_in_progress_message = R.string.request_in_progress_message;
        public static final int retry = R.string.retry;
        public static final int serverDetailsFetchFailed = R.string.serverDetailsFetchFailed;
        public static final int server_details_next_action = R.string.server_details_next_action;
        public static final int server_error_with_code_message = R.string.server_error_with_code_message;
        public static final int server_url = R.string.server_url;
        public static final int server_url_label = R.string.server_url_label;
        public static final int server_url_required_message = R.string.server_url_required_message;
        public static final int settingsCategoryTitle = R.string.settingsCategoryTitle;
        /**
         * settingsTitle and settings_title are two different string ids.
         */
        public static final int settingsTitle = R.string.settingsTitle;
        public static final int settings_action = R.string.settings_action;
        public static final int settings_fetch_failed = R.string.settings_fetch_failed;
        public static final int settings_title = R.string.settings_title;
        public static final int shareDisabledText = R.string.shareDisabledText;
        public static final int skipButtonLabel = R.string.skipButtonLabel;
        public static final int sso_change_failure = R.string.sso_change_failure;
        public static final int sso_change_success = R.string.sso_change_success;
        public static final int sync_failed = R.string.sync_failed;
        public static final int sync_successful = R.string.sync_successful;
        public static final int unenroll_dialog_confirm = R.string.unenroll_dialog_confirm;
        public static final int unenroll_dialog_message = R.string.unenroll_dialog_message;
        public static final int unenroll_dialog_title = R.string.unenroll_dialog_title;
        public static final int unenroll_progress_message = R.string.unenroll_progress_message;
        public static final int url_not_valid_message = R.string.url_not_valid_message;
        /**
         * The two email entries come after the alphabetical run; their place has no effect.
         */
        public static final int email_hint = R.string.email_hint;
        public static final int email_discovery_server = R.string.email_discovery_server;
    }

    /**
     * Layout ids, for use with setContentView or a LayoutInflater.
     */
    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int account_detail_item = R.layout.account_detail_item;
        public static final int account_setting_details = R.layout.account_setting_details;
        public static final int available_app_setting_details = R.layout.available_app_setting_details;
        public static final int empty_selection_default = R.layout.empty_selection_default;
        /**
         * Camel-case and underscore names are mixed here as in R.layout; each field keeps R's
         * exact name.
         */
        public static final int enterPasscodeFragment = R.layout.enterPasscodeFragment;
        public static final int eula_activity = R.layout.eula_activity;
        public static final int feedback_spinner_item = R.layout.feedback_spinner_item;
        public static final int helpdesk_bottom_sheet = R.layout.helpdesk_bottom_sheet;
        public static final int helpdesk_item = R.layout.helpdesk_item;
        public static final int httpAuthDialog = R.layout.httpAuthDialog;
        public static final int passcode_activity = R.layout.passcode_activity;
        public static final int progressDialog = R.layout.progressDialog;
        public static final int samlFragment = R.layout.samlFragment;
        public static final int sdkHeaderSwitchView = R.layout.sdkHeaderSwitchView;
        public static final int sdkHeaderView = R.layout.sdkHeaderView;
        public static final int sdk_header_category = R.layout.sdk_header_category;
        public static final int server_url_activity = R.layout.server_url_activity;
        public static final int setPasscodeFragment = R.layout.setPasscodeFragment;
        public static final int settingsListFragment = R.layout.settingsListFragment;
        public static final int settings_activity = R.layout.settings_activity;
        public static final int settings_fragment = R.layout.settings_fragment;
        public static final int splash_activity = R.layout.splash_activity;
        /**
         * These two layouts sit after the alphabetical run.
         */
        public static final int authentication_activity = R.layout.authentication_activity;
        public static final int email_validation_activity = R.layout.email_validation_activity;
    }

    /**
     * View ids from R.id, for findViewById on an inflated layout.
     */
    public static final class Ids {

        private Ids() {
        }

        public static final int accept_button = R.id.accept_button;
        public static final int account_details_list = R.id.account_details_list;
        public static final int action_button = R.id.action_button;
        public static final int available_app_button = R.id.available_app_button;
        public static final int bottom_divider = R.id.bottom_divider;
        public static final int category_container = R.id.category_container;
        public static final int confirmPasscodeInput = R.id.confirmPasscodeInput;
        public static final int copy = R.id.copy;
        public static final int decline_button = R.id.decline_button;
        public static final int email_scroll_view = R.id.email_scroll_view;
        public static final int eula_web_view = R.id.eula_web_view;
        public static final int feedback_item_text = R.id.feedback_item_text;
        public static final int fragment_container = R.id.fragment_container;
        public static final int group_id_field = R.id.group_id_field;
        public static final int headerContainer = R.id.headerContainer;
        public static final int header_switch = R.id.header_switch;
        public static final int helpdesk_button = R.id.helpdesk_button;
        public static final int helpdesk_item_icon = R.id.helpdesk_item_icon;
        public static final int helpdesk_item_text = R.id.helpdesk_item_text;
        public static final int helpdesk_list = R.id.helpdesk_list;
        public static final int helpdesk_title = R.id.helpdesk_title;
        public static final int item_subtitle = R.id.item_subtitle;
        public static final int item_title = R.id.item_title;
        /**
         * logo, logo_container, logo_image and logo_view are four separate view ids.
         */
        public static final int logo = R.id.logo;
        public static final int logo_container = R.id.logo_container;
        public static final int logo_image = R.id.logo_image;
        public static final int logo_view = R.id.logo_view;
        /**
         * nextAction and next_action_view are different ids.
         */
        public static final int nextAction = R.id.nextAction;
        public static final int next_action_view = R.id.next_action_view;
        public static final int optionalSection = R.id.optionalSection;
        public static final int passcodeInput = R.id.passcodeInput;
        public static final int passcodeSwitcher = R.id.passcodeSwitcher;
        public static final int passwordInput = R.id.passwordInput;
        /**
         * progressBar and progress_bar are separate ids; a layout uses only the one it declares.
         */
        public static final int progressBar = R.id.progressBar;
        public static final int progressMessage = R.id.progressMessage;
        public static final int progress_bar = R.id.progress_bar;
        public static final int scan_qr_button = R.id.scan_qr_button;
        public static final int scroll_view = R.id.scroll_view;
        public static final int secondary_button = R.id.secondary_button;
        public static final int server_url_field = R.id.server_url_field;
        public static final int settings_container = R.id.settings_container;
        public static final int settings_detail_container = R.id.settings_detail_container;
        public static final int settings_detail_title = R.id.settings_detail_title;
        public static final int settings_list_container = R.id.settings_list_container;
        public static final int status_text = R.id.status_text;
        public static final int submitButton = R.id.submitButton;
        public static final int sync_button = R.id.sync_button;
        public static final int top_divider = R.id.top_divider;
        public static final int unenroll_button = R.id.unenroll_button;
        public static final int usernameInput = R.id.usernameInput;
        /**
         * webView here and webview in the id holder differ in case and are different resources.
         */
        public static final int webView = R.id.webView;
        /**
         * These two ids sit after the alphabetical run.
         */
        public static final int email_field = R.id.email_field;
        public static final int server_details_button = R.id.server_details_button;
    }

    /**
     * Colour resource ids, not ARGB values; resolve them through Resources or ContextCompat to get
     * a colour.
     */
    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int ripple_color = R.color.ripple_color;
        public static final int settings_detail_background = R.color.settings_detail_background;
    }

    /**
     * Despite the name, the field is also an R.color id, not a colour value.
     */
    public static final class Colors {

        private Colors() {
        }

        public static final int eula_background = R.color.eula_background;
    }

    /**
     * Mixes theme attribute ids from R.attr with a styleable array and its index.
     */
    public static final class AttrIds {

        private AttrIds() {
        }

        /**
         * Attribute ids; their values come from resolving them against the current theme.
         */
        public static final int dialogTheme = R.attr.dialogTheme;
        public static final int progress_color = R.attr.progress_color;
        public static final int progress_dialog_style = R.attr.progress_dialog_style;
        /**
         * The attribute array to pass to obtainStyledAttributes.
         */
        public static final int[] typefaceAttrs = R.styleable.typefaceAttrs;
        /**
         * An index into the TypedArray that typefaceAttrs yields, not an attribute id.
         */
        public static final int typefaceStyle = R.styleable.typefaceAttrs_typefaceStyle;
    }

    /**
     * Style ids from R.style.
     */
    public static final class StyleIds {

        private StyleIds() {
        }

        public static final int dialogStyle = R.style.dialogStyle;
        public static final int progress_dialog = R.style.progress_dialog;
    }

    /**
     * Also holds an R.style id, kept apart from StyleIds.
     */
    public static final class Styles {

        private Styles() {
        }

        public static final int eula_theme = R.style.eula_theme;
    }

    /**
     * The theme here is an R.style id, like those in StyleIds and Styles.
     */
    public static final class ThemeIds {

        private ThemeIds() {
        }

        public static final int splash_theme = R.style.splash_theme;
    }

    /**
     * Drawable ids, for getDrawable or setImageResource.
     */
    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int accountIcon = R.drawable.accountIcon;
        public static final int availableAppsIcon = R.drawable.availableAppsIcon;
        public static final int ic_email = R.drawable.ic_email;
        public static final int ic_phone = R.drawable.ic_phone;
        public static final int notificationIcon = R.drawable.notificationIcon;
        /**
         * notification_icon and notificationIcon are two drawables.
         */
        public static final int notification_icon = R.drawable.notification_icon;
    }

    /**
     * Styleable arrays and their indices for two custom views.
     */
    public static final class StyleableIds {

        private StyleableIds() {
        }

        /**
         * The array to pass to obtainStyledAttributes; the three ints that follow are indices into
         * the resulting TypedArray.
         */
        public static final int[] SdkHeaderCategoryView = R.styleable.SdkHeaderCategoryView;
        public static final int SdkHeaderCategoryView_bottomDivider = R.styleable.SdkHeaderCategoryView_bottomDivider;
        public static final int SdkHeaderCategoryView_title = R.styleable.SdkHeaderCategoryView_title;
        public static final int SdkHeaderCategoryView_topDivider = R.styleable.SdkHeaderCategoryView_topDivider;
        /**
         * Same pattern as above: an array, then its indices for max height and width.
         */
        public static final int[] SdkHeaderImageView = R.styleable.SdkHeaderImageView;
        public static final int SdkHeaderImageView_maxHeight = R.styleable.SdkHeaderImageView_maxHeight;
        public static final int SdkHeaderImageView_maxWidth = R.styleable.SdkHeaderImageView_maxWidth;
    }

    /**
     * Dimension ids; read them with getDimension or getDimensionPixelSize to get a size.
     */
    public static final class DimenIds {

        private DimenIds() {
        }

        public static final int header_image_max_height = R.dimen.header_image_max_height;
        public static final int header_image_max_width = R.dimen.header_image_max_width;
    }

    /**
     * Menu ids, for use with a MenuInflater.
     */
    public static final class Menus {

        private Menus() {
        }

        public static final int copyMenu = R.menu.copyMenu;
    }

    /**
     * Lower-case holder that mirrors R's own nested class name; it holds further R.string ids not
     * in StringIds.
     */
    public static final class string {

        private string() {
        }

        /**
         * managed_by_app_catalog through managed_by_workspace are seven separate strings.
         */
        public static final int managed_by_app_catalog = R.string.managed_by_app_catalog;
        public static final int managed_by_app_level = R.string.managed_by_app_level;
        public static final int managed_by_mdm = R.string.managed_by_mdm;
        public static final int managed_by_offline = R.string.managed_by_offline;
        public static final int managed_by_unknown = R.string.managed_by_unknown;
        public static final int managed_by_vm_workspace = R.string.managed_by_vm_workspace;
        public static final int managed_by_workspace = R.string.managed_by_workspace;
        public static final int title_intellectual_property = R.string.title_intellectual_property;
        public static final int title_open_source_license = R.string.title_open_source_license;
        public static final int title_privacy_policy = R.string.title_privacy_policy;
    }

    /**
     * Further R.layout ids, kept apart from LayoutIds.
     */
    public static final class layout {

        private layout() {
        }

        public static final int fragment_intellectual_page = R.layout.fragment_intellectual_page;
        public static final int fragment_open_source_license = R.layout.fragment_open_source_license;
        public static final int fragment_privacy_policy = R.layout.fragment_privacy_policy;
    }

    /**
     * Further R.id ids, kept apart from Ids.
     */
    public static final class id {

        private id() {
        }

        public static final int privacy_policy_webview = R.id.privacy_policy_webview;
        /**
         * Differs only in case from Ids.webView; Java names are case-sensitive, and these are two
         * resources.
         */
        public static final int webview = R.id.webview;
    }
}
