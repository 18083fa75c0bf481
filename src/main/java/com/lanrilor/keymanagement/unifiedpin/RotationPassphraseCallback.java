/*
 * Attached in initWithCredentials. It passes the rotation result and the new passphrase to
 * notifyRotationValidated, which posts them to each registered listener.
 */
package com.lanrilor.keymanagement.unifiedpin;

import com.lanrilor.executor.SuccessCallback;

class RotationPassphraseCallback implements SuccessCallback<Boolean>
{
    final DefaultUnifiedPinManager manager;
    final String passphrase;
    
    RotationPassphraseCallback(final DefaultUnifiedPinManager manager, final String passphrase) {
        this.manager = manager;
        this.passphrase = passphrase;
    }
    
    @Override
    public void onSuccess(final Boolean b) {
        this.manager.notifyRotationValidated(b, this.passphrase);
    }
}
