package com.lanrilor.emailcommon.service;

import com.lanrilor.email.R;

/**
 * Status codes of the email service and the text shown for those the user should read.
 */
public final class EmailServiceStatus {

    private EmailServiceStatus() {
    }

    public static boolean hasStatusMessage(int statusCode) {
        return getStatusMessageId(statusCode) != 0;
    }

    /**
     * @return the string resource of the status, or 0 when it has none
     */
    public static int getStatusMessageId(int statusCode) {
        switch (statusCode) {
            case 32:
                return R.string.smime_status_download_failed;
            case 33:
                return R.string.smime_status_certificate_error;
            case 34:
                return R.string.smime_status_connection_error;
            case 38:
                return R.string.smime_status_processing_failed;
            case 40:
                return R.string.smime_status_encrypted;
            case 51:
                return R.string.smime_status_no_certificate;
            default:
                return 0;
        }
    }
}
