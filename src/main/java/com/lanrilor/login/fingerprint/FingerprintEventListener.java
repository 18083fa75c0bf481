/*
 * Receives fingerprint authentication outcomes and supplies the context used to build the manager
 * and launch settings.
 */
package com.lanrilor.login.fingerprint;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

public abstract interface FingerprintEventListener
{
    public void onAuthError(int errMsgId, CharSequence errString);

    public void onAuthFailed();

    public void onAuthSucceeded(FingerprintManagerCompat.AuthenticationResult result);

    public Context getHostContext();
}
