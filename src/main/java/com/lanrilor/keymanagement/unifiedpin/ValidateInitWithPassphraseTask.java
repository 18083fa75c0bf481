/*
 * Posted by notifyInitValidatedWithPassphrase. It calls the two-argument onValidateInit on each
 * listener in the copy, passing the init result and the passphrase that InitPassphraseCallback
 * carried from the PasswordInitTask.
 */
package com.lanrilor.keymanagement.unifiedpin;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager.PinManagerListener;

import java.util.ArrayList;
import java.util.Iterator;

class ValidateInitWithPassphraseTask implements Runnable
{
    final DefaultUnifiedPinManager manager;
    final ArrayList listeners;
    final Boolean valid;
    final String text;
    
    ValidateInitWithPassphraseTask(final DefaultUnifiedPinManager manager, final ArrayList listeners, final Boolean valid, final String text) {
        this.manager = manager;
        this.listeners = listeners;
        this.valid = valid;
        this.text = text;
    }
    
    @Override
    public void run() {
        final Iterator<PinManagerListener> iterator = (Iterator<PinManagerListener>)this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onValidateInit(this.valid, this.text);
        }
    }
}
