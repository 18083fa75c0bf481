/*
 * Fingerprint operations FingerPrintDialog relies on: start, check enrolment, open settings.
 */
package com.lanrilor.login.fingerprint;

public interface Authenticator
{
    void startAuthentication();

    boolean isFingerprintEnrolled();

    void openSecuritySettings();
}
