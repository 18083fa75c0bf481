/*
 * Exception carrying a numeric code alongside its message; the presenter creates it with codes
 * 5000 to 5003 for distinct failure paths.
 */
package com.lanrilor.auth.adaptive_auth;

public class AdaptiveAuthThrowable extends Exception {

    private int errorCode;

    public AdaptiveAuthThrowable(String description, int code) {
        super(description);
        this.errorCode = code;
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
