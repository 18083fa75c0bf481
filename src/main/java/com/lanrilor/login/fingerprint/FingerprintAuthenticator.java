/*
 * Bridges FingerprintManagerCompat to a FingerprintEventListener. It starts authentication with
 * itself as the callback, then forwards every result to the listener. Errors and help messages
 * both go to onAuthError, rejections to onAuthFailed and matches to onAuthSucceeded. It also opens
 * the system security settings through the listener's context.
 */
package com.lanrilor.login.fingerprint;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

public class FingerprintAuthenticator extends FingerprintManagerCompat.AuthenticationCallback implements Authenticator
{

    private FingerprintEventListener dialog;
    protected FingerprintManagerCompat fingerprintManager;

    public FingerprintAuthenticator(FingerprintEventListener dialog, FingerprintManagerCompat fingerprintManager)
    {
        this.dialog = dialog;
        this.fingerprintManager = fingerprintManager;
    }

    @Override
    public void startAuthentication()
    {
        // Authenticates with no crypto object, flags 0 and no handler; each call creates a new
        // CancellationSignal.
        fingerprintManager.authenticate(null, 0, new CancellationSignal(), this, null);
    }

    @Override
    public boolean isFingerprintEnrolled()
    {
        return fingerprintManager.hasEnrolledFingerprints();
    }

    @Override
    public void openSecuritySettings()
    {
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK is required because the host context is the application context,
        // not an activity.
        dialog.getHostContext().startActivity(intent);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString)
    {
        dialog.onAuthError(errMsgId, errString);
    }

    @Override
    public void onAuthenticationFailed()
    {
        dialog.onAuthFailed();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString)
    {
        // Help messages are reported as errors, so the dialog shows the help text as an error
        // status.
        dialog.onAuthError(helpMsgId, helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result)
    {
        dialog.onAuthSucceeded(result);
    }
}
