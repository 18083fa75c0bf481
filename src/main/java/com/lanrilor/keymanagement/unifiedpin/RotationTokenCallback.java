/*
 * Reports a finished token rotation together with the new token's hash. The hash is computed by
 * the manager's key store when the callback runs, not when the task was submitted.
 */
package com.lanrilor.keymanagement.unifiedpin;

import com.lanrilor.executor.SuccessCallback;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;

class RotationTokenCallback implements SuccessCallback<Boolean>
{
    final DefaultUnifiedPinManager manager;
    final UnifiedPinToken token;
    
    RotationTokenCallback(final DefaultUnifiedPinManager manager, final UnifiedPinToken token) {
        this.manager = manager;
        this.token = token;
    }
    
    @Override
    public void onSuccess(final Boolean b) {
        this.manager.notifyRotationValidated(b, this.manager.tokenManager.hashToken(this.token));
    }
}
