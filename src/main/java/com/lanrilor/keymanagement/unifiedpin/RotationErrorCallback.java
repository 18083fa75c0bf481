/*
 * Attached in storeToken. When token rotation fails, it logs the exception and reports a failed
 * rotation with an empty string to listeners through notifyRotationValidated.
 */
package com.lanrilor.keymanagement.unifiedpin;

import com.lanrilor.executor.ErrorCallback;
import com.lanrilor.util.Logger;

class RotationErrorCallback implements ErrorCallback
{
    final DefaultUnifiedPinManager manager;
    
    RotationErrorCallback(final DefaultUnifiedPinManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void onError(final Exception ex) {
        Logger.e("PBE: Rotate", "PBE: rotate exception: " + ex);
        this.manager.notifyRotationValidated(false, "");
    }
}
