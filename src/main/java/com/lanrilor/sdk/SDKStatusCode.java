/*
 * Gives each SDK outcome a fixed integer code and a message: 1 for success, 0 for a generic
 * failure, and negative numbers for specific failures. valueOf(int) maps a raw code back to its
 * constant.
 */
package com.lanrilor.sdk;

public enum SDKStatusCode {

	/**
	 * Both of these carry an empty message text.
	 */
	SDK_RES_SUCCESS(1, ""),
	SDK_RES_FAIL(0, ""),
	// Failed Code (negative)
	SDK_RES_UNAUTHORIZED_ACCESS(-1, "LanriLorSDKException Unauthorized access"),
	SDK_RES_UNEXPECTED_EXCEPTION(-2, "LanriLorSDKException Unexpected exception"),
	SDK_RES_INVALID_ARGUMENT(-3, "LanriLorSDKException Invalid argument(s)"),
	SDK_RES_WEB_SERVICE_ERROR(-4, "LanriLorSDKException Web service error"),
	SDK_RES_DEVICE_NOT_ENROLLED(-5, "LanriLorSDKException Device not enrolled"),
	SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP(-6,
			"LanriLorSDKException Method not available in anchor app version"),

	/**
	 * Codes jump from -6 to -10 here and skip -14 below, so -7, -8, -9 and -14 have no constant
	 * and valueOf(int) maps them to SDK_RES_FAIL.
	 */
	SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE(-10, "LanriLorSDKException LanriLor MDM Service Not Available"),
	SDK_RES_DEVICE_INIT_WITHOUT_CONTEXT(-11, "LanriLorSDKException Initialization Error"),

	// LanriLor SDK Context
	SDK_CONTEXT_MANAGER_MUST_INIT_FIRST(-12, "LanriLorSDKException Need to initalize SDKContext first by initialize()"),
	SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE(-13, "LanriLorSDKException Need to validate server URL"),
	SDK_CONTEXT_NO_NETWORK(-15, "LanriLorSDKException No network connectivity"),
	SDK_CONTEXT_NOT_ABLE_TO_FETCH_SDK_SETTING(-16, "LanriLorSDKException Not able to fetch SDK settings. Make sure you login first"),
	SDK_CONTEXT_NOT_ABLE_TO_FETCH_APP_SETTING(-17, "LanriLorSDKException Not able to fetch App settings. Make sure you login first"),
	SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE(-18, "LanriLorSDKException Failed to initialize. Make sure your app is managed or LanriLor white-listed"),
	SDK_CONTEXT_URL_NOT_VALID(-19, "LanriLorSDKException Failed to communicate with provided URL"),
	SDK_CONTEXT_GROUP_VALIDATION_FAILED(-20, "LanriLorSDKException Failed to validate group ID"),
	SDK_CONTEXT_CREDENTIALS_VALIDATION_FAILED(-21, "LanriLorSDKException Failed to validate credentials"),
	SDK_CONTEXT_HMAC_NOT_AVAILABLE(-22, "LanriLorSDKException HMAC must be there by login or register before fetching the setting"),
	SDK_CONTEXT_EULA_FETCH_FAILED(-23, "LanriLorSDKException Failed to fetch EULA details"),
	SDK_CONTEXT_ACCEPT_EULA_FAILED(-24, "LanriLorSDKException Failed to accept EULA"),
	SDK_CONTEXT_SSO_REGISTER_FAILED(-25, "LanriLorSDKException Failed to register by Agent"),
	SDK_CONTEXT_DEVICE_ROOTED(-26, "LanriLorSDKException Failed because the device is rooted"),
	SDK_CONTEXT_MAG_FETCH_FAILED(-27, "LanriLorSDKException Not able to fetch MAG certificate. Make sure you login first"),
	SDK_NO_ANCHOR_APP_FAILED (-28, "LanriLorSDKException Not able to get the anchor app"),
	SDK_CONTEXT_VALIDATE_QR_CODE_FAILED (-29, "LanriLorSDKException Not able to validate QR code"),
    SDK_CONTEXT_LOGIN_TYPE_FETCH_FAILED(-30, "LanriLorSDKException Not able to fetch the login type"),
    SDK_CONTEXT_USERNAME_PASSWORD_AUTHENTICATION_FAILED(-31, "LanriLorSDKException Validate username and password authentication failed"),
	SDK_CONTEXT_SDK_SETTING_NOT_AVAILABLE(-32, "LanriLorSDKException Failed to get the SDK settings. Make sure to fetch it first"),
	/**
	 * The gateway and auth endpoint codes use messages without the "LanriLorSDKException" prefix
	 * the other failures carry.
	 */
	GATEWAY_PROXY_TYPE_NOT_SUPPORTED(-33, "Proxy type not supported or proxy type is none"),
	GATEWAY_PROXY_NOT_ENABLED(-34,"Proxy not enabled"),
	GATEWAY_FAILED_IN_CONFIGURING(-35,"Proxy config failed - unexpected error"),
	GATEWAY_INVALID_CONFIG(-36,"Proxy configuration invalid"),
	/**
	 * Codes -37 through -45 carry the LanriLorSDKException prefix again.
	 */
	SDK_CONTEXT_EMAIL_NOT_VALID(-37, "LanriLorSDKException Failed to auto-discover server details using email"),
	SDK_CERT_FETCH_FAILED(-38, "LanriLorSDKException Failed to retrieve certificate from console"),
	SDK_SERVER_COMMUNICATION_FAILED(-39, "LanriLorSDKException Failed to communicate with Device Services. Please try again"),
	SDK_MASTER_HMAC_REGISTER_FAILED(-40, "LanriLorSDKException Failed to register application with master HMAC"),
	SDK_CERT_PINNING_FAILED(-41, "LanriLorSDKException Failed to pin certificates for device services. Please try again"),
	SDK_INIT_REQUIRED_FROM_OTHER_APP(-42,"LanriLorSDKException Need to init other app"),
	SDK_INIT_ROTATION_FAILURE(-43, "LanriLorSDKException Key rotation failure"),
	SDK_DERIVED_CREDENTIALS_FAILURE(-44, "LanriLorSDKException Derived Credentials not installed failure"),
	SDK_DERIVED_CREDENTIALS_ACTIVATION_FAILURE(-45, "LanriLorSDKException Derived Credentials certificate fetch failure"),
	SDK_AUTH_ENDPOINT_INVALID_CREDS(-46,"Invalid user credentials"),
	SDK_AUTH_ENDPOINT_ACCOUNT_LOCKED(-47,"Account locked"),
	SDK_AUTH_ENDPOINT_INACTIVE_ACCOUNT(-48,"Inactive account"),
	SDK_AUTH_ENDPOINT_DEVICE_NOT_MDM_ENROLLED(-49,"Device is not MDM enrolled"),
	SDK_AUTH_ENDPOINT_INVALID_TOKEN(-50,"Invalid token entered"),
	SDK_AUTH_ENDPOINT_DEVICE_NOT_FOUND(-51,"Device not found"),
	SDK_AUTH_ENDPOINT_CONFIGURATION_ERROR(-52,"Configuration error"),
	SDK_AUTH_ENDPOINT_UNKNOWN_ERROR(-53,"Unknown error");

    /**
     * Assigned only in the constructor, so each constant's code and message stay fixed.
     */
    private int mStatusCode;
	private String mStatusMsg;

	SDKStatusCode(int code, String msg) {
		mStatusCode = code;
		mStatusMsg = msg;
	}

	/**
	 * Overloads the compiler-generated valueOf(String). It walks values() in declaration order and
	 * returns the constant whose code matches; all codes are distinct, so at most one matches.
	 * Example: valueOf(-5) gives SDK_RES_DEVICE_NOT_ENROLLED, while valueOf(-14) and valueOf(2)
	 * both fall through to SDK_RES_FAIL.
	 */
	public static SDKStatusCode valueOf(int aCode) {
		for (SDKStatusCode code : values()) {
			if (aCode == code.getStatusCode()) {
				return code;
			}
		}
		// SDK_RES_FAIL itself has code 0, so this result does not tell a real 0 apart from an
		// unknown code.
		return SDK_RES_FAIL;
	}

	/**
	 * Returns the raw code; passing it back to valueOf(int) yields the same constant.
	 */
	public int getStatusCode() {
		return mStatusCode;
	}

	public String getStatusMessage() {
		return mStatusMsg;
	}
}
