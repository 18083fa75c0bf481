/*
 * Runnable that, when run, asks the held UnifiedPinManager for its init status without reading the
 * returned value.
 */
package com.lanrilor.email;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;

class PinDismissTask implements Runnable {
    final Email email;

    final UnifiedPinManager pinManager;

    PinDismissTask(Email email, UnifiedPinManager pinManager) {
        this.email = email;
        this.pinManager = pinManager;
    }

    @Override
    public void run() {
        pinManager.getInitStatus();
    }
}
