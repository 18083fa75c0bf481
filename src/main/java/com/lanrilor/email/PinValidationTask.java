/*
 * Runnable that starts an asynchronous token fetch on the held UnifiedPinManager when run. It
 * passes the arguments false, 2, TimeUnit.SECONDS and 1 unchanged to the manager.
 */
package com.lanrilor.email;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;

import java.util.concurrent.TimeUnit;

class PinValidationTask implements Runnable {
    final Email email;

    final UnifiedPinManager pinManager;

    PinValidationTask(Email email, UnifiedPinManager pinManager) {
        this.email = email;
        this.pinManager = pinManager;
    }

    @Override
    public void run() {
        pinManager.fetchTokenAsync(false, 2, TimeUnit.SECONDS, 1);
    }
}
