/*
 * Holds the fields of the authentication endpoint's JSON reply and maps its status code string to
 * an enum, and from there to an SDK exception. parse fills the fields, and isSuccess becomes true
 * only when every field read by parse is present and the status code is SUCCESS.
 */
package com.lanrilor.login;

import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationResponse {
    private final String statusCodeKey = "StatusCode";
    private final String userIdKey = "UserId";
    private final String hmacKeyKey = "AWHMACKey";
    private final String eulaKey = "IsEulaAcceptanceRequired";
    private final String tokenKey = "AWAuthenticationToken";
    private final String trueValue = "true";

    /**
     * These defaults stand until parse sets each field in turn: unknown-error status, user id 0,
     * an empty HMAC key and both flags false.
     */
    private AuthStatusCode statusCode = AuthStatusCode.UNKNOWN_ERROR;
    private long userId;
    private String hmacKey = "";
    private boolean eulaRequired;
    private boolean success;

    public AuthenticationResponse() {
    }

    public AuthStatusCode getStatusCode() {
        return statusCode;
    }

    public void parse(final String responseBody) {
        try {
            JSONObject objectBody = new JSONObject(responseBody);
            // Fields are read in order, and getString, getLong and getBoolean throw on a missing
            // key. One absent key therefore keeps its own field and every later field at the
            // defaults. Example: a body without IsEulaAcceptanceRequired sets the status, user id
            // and key, but success stays false.
            statusCode = AuthStatusCode.fromCode(objectBody.getString(statusCodeKey));
            userId = objectBody.getLong(userIdKey);
            // The key is taken from AWHMACKey when present, otherwise from AWAuthenticationToken.
            String key = objectBody.has(hmacKeyKey) ? hmacKeyKey : tokenKey;
            hmacKey = objectBody.getString(key);
            eulaRequired = objectBody.getBoolean(eulaKey);
            if (statusCode == AuthStatusCode.SUCCESS) {
                success = true;
            }
        } catch (JSONException e) {
            // Parse errors are only logged, and callers see whatever defaults remain.
            Logger.e("AuthenticationResponse", "Error parsing json response from authentication endpoint");
        }

    }

    public boolean isSuccess() {
        return success;
    }

    public long getUserId() {
        return userId;
    }

    public String getHmacKey() {
        return hmacKey;
    }

    public enum AuthStatusCode {
        SUCCESS("AUTH-0"),
        INVALID_CREDS("AUTH-1001"),
        ACCOUNT_LOCKED("AUTH-1002"),
        INACTIVE_ACCOUNT("AUTH-1003"),
        NOT_MDM_ENROLLED("AUTH-1004"),
        INVALID_TOKEN("AUTH-1005"),
        DEVICE_NOT_FOUND("AUTH-1006"),
        CONFIGURATION_ERROR("AUTH-1007"),
        UNKNOWN_ERROR("AUTH--1");

        private String code;


        AuthStatusCode(final String code) {
            this.code = code;
        }

        /**
         * Searches all constants in order; a null, empty or unmatched code gives UNKNOWN_ERROR.
         * Example: AUTH-1002 returns ACCOUNT_LOCKED.
         */
        public static AuthStatusCode fromCode(final String code) {
            AuthStatusCode statusCode = UNKNOWN_ERROR;

            if (!TextUtils.isEmpty(code)) {
                for (AuthStatusCode errorCode : AuthStatusCode.values()) {
                    if (errorCode.getCode().equals(code)) {
                        return errorCode;
                    }
                }
            }
            return statusCode;
        }

        /**
         * Maps each status to its SDK status code. SUCCESS also yields an exception object,
         * carrying the success code, and a null code throws NullPointerException at the switch.
         */
        public static LanriLorSDKException toException(AuthStatusCode code) {

            LanriLorSDKException exception;

            switch (code) {

                case SUCCESS:
                    exception = new LanriLorSDKException(SDKStatusCode.SDK_RES_SUCCESS);
                    break;
                case INVALID_CREDS:
                    exception = new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_INVALID_CREDS);
                    break;
                case ACCOUNT_LOCKED:
                    exception = new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_ACCOUNT_LOCKED);
                    break;
                case INACTIVE_ACCOUNT:
                    exception = new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_INACTIVE_ACCOUNT);
                    break;
                case NOT_MDM_ENROLLED:
                    exception = new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_DEVICE_NOT_MDM_ENROLLED);
                    break;
                case INVALID_TOKEN:
                    exception = new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_INVALID_TOKEN);
                    break;
                case DEVICE_NOT_FOUND:
                    exception = new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_DEVICE_NOT_FOUND);
                    break;
                case CONFIGURATION_ERROR:
                    exception = new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_CONFIGURATION_ERROR);
                    break;

                // The default label shares the UNKNOWN_ERROR branch, so any constant without its
                // own case maps to the unknown-error code.
                default:
                case UNKNOWN_ERROR:
                    exception = new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_UNKNOWN_ERROR);
            }
            return exception;
        }

        public String getCode() {
            return code;
        }
    }
}
