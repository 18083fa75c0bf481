/*
 * Forwards a finished passphrase init result, together with the passphrase the init started with,
 * to notifyInitValidatedWithPassphrase, which posts it to listeners.
 */
package com.lanrilor.keymanagement.unifiedpin;

import com.lanrilor.executor.SuccessCallback;

class InitPassphraseCallback implements SuccessCallback<Boolean>
{
    final DefaultUnifiedPinManager manager;
    final String passphrase;
    
    InitPassphraseCallback(final DefaultUnifiedPinManager manager, final String passphrase) {
        this.manager = manager;
        this.passphrase = passphrase;
    }
    
    @Override
    public void onSuccess(final Boolean b) {
        this.manager.notifyInitValidatedWithPassphrase(b, this.passphrase);
    }
}
