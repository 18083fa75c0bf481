package com.lanrilor.sdk;

/**
 * Checked exception thrown by SDK calls. It carries the {@link SDKStatusCode} of the failure, and
 * its message is that code's status message.
 */
public class LanriLorSDKException extends Exception {

    private final SDKStatusCode mErrorCode;

    public LanriLorSDKException(SDKStatusCode errorCode) {
        super(errorCode.getStatusMessage());
        mErrorCode = errorCode;
    }

    public SDKStatusCode getErrorCode() {
        return mErrorCode;
    }
}
