/*
 * Success-only callback that passes a token obtained for rotation to
 * RequestAndRotateTokenHandler.rotateFromOldToken. As a SuccessCallback it defines no error path
 * of its own.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.executor.SuccessCallback;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;

class RotateFromOldTokenCallback implements SuccessCallback<UnifiedPinToken> {
    final RequestAndRotateTokenHandler handler;

    RotateFromOldTokenCallback(RequestAndRotateTokenHandler requestAndRotateTokenHandler) {
        this.handler = requestAndRotateTokenHandler;
    }

    @Override // com.lanrilor.executor.SuccessCallback
    public void onSuccess(UnifiedPinToken unifiedPinToken) {
        this.handler.rotateFromOldToken(unifiedPinToken);
    }
}
