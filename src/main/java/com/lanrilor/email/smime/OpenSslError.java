package com.lanrilor.email.smime;

/**
 * An error reported by the OpenSSL calls: its code and text.
 */
class OpenSslError {

    private final long errorCode;

    private final String message;

    OpenSslError(long errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * @return the email service status of the error: 33 for a certificate error, 38 for any
     *         other failure of processing the message
     */
    int toEmailServiceStatus2() {
        return message != null && message.toLowerCase(java.util.Locale.US).contains("certificate") ? 33 : 38;
    }
}
