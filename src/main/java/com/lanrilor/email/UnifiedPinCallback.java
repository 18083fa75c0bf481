/*
 * Routes UnifiedPinManager events to Email. A token response goes to Email.onTokenResponse with
 * the manager and token, and the component name is dropped. Each of the three validation callbacks
 * logs its validity flag and passes it to handleSdkUnlock.
 */
package com.lanrilor.email;

import android.content.ComponentName;

import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;

class UnifiedPinCallback implements UnifiedPinManager.PinManagerListener {
    final Email email;

    UnifiedPinCallback(Email email) {
        this.email = email;
    }

    @Override
    public void onTokenResponse(ComponentName componentName, UnifiedPinManager pinManager, UnifiedPinToken pinToken) {
        email.onTokenResponse(pinManager, pinToken);
    }

    @Override
    public void onValidateInit(boolean valid) {
        AppLog.info("LanriLor", "Callback validate init without passphrase with isValid : " + valid);
        email.handleSdkUnlock(valid);
    }

    /**
     * The passphrase is neither logged nor forwarded; only the validity flag reaches Email.
     */
    @Override
    public void onValidateInit(boolean valid, String passphrase) {
        AppLog.info("LanriLor", "Callback validate init with passphrase with isValid : " + valid);
        email.handleSdkUnlock(valid);
    }

    @Override
    public void onValidateRotationResponse(boolean valid, String passphrase) {
        AppLog.info("LanriLor", "Callback validate rotation response isValid : " + valid);
        email.handleSdkUnlock(valid);
    }
}
