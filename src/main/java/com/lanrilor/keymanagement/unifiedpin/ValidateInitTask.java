/*
 * Runs on the manager's callback handler and calls onValidateInit with the init result on each
 * listener in the copy taken when notifyInitValidated fired. Listeners registered after that point
 * are not called.
 */
package com.lanrilor.keymanagement.unifiedpin;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager.PinManagerListener;

import java.util.ArrayList;
import java.util.Iterator;

class ValidateInitTask implements Runnable
{
    final DefaultUnifiedPinManager manager;
    final ArrayList listeners;
    final Boolean valid;
    
    ValidateInitTask(final DefaultUnifiedPinManager manager, final ArrayList listeners, final Boolean valid) {
        this.manager = manager;
        this.listeners = listeners;
        this.valid = valid;
    }
    
    @Override
    public void run() {
        final Iterator<PinManagerListener> iterator = (Iterator<PinManagerListener>)this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onValidateInit(this.valid);
        }
    }
}
