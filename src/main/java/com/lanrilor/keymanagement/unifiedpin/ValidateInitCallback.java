/*
 * Hands the Boolean outcome of a TokenInitTask started by fetchTokenAsync to notifyInitValidated,
 * which posts it to listeners.
 */
package com.lanrilor.keymanagement.unifiedpin;

import com.lanrilor.executor.SuccessCallback;

class ValidateInitCallback implements SuccessCallback<Boolean>
{
    final DefaultUnifiedPinManager manager;
    
    ValidateInitCallback(final DefaultUnifiedPinManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void onSuccess(final Boolean b) {
        this.manager.notifyInitValidated(b);
    }
}
