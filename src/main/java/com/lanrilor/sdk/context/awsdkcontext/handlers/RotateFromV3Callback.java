/*
 * Success-only callback that passes a rotation token to RequestAndRotateTokenHandler.rotateFromV3.
 * It adds no logic and, as a SuccessCallback, defines no error path.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.executor.SuccessCallback;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;

class RotateFromV3Callback implements SuccessCallback<UnifiedPinToken> {
    final RequestAndRotateTokenHandler handler;

    RotateFromV3Callback(RequestAndRotateTokenHandler requestAndRotateTokenHandler) {
        this.handler = requestAndRotateTokenHandler;
    }

    @Override // com.lanrilor.executor.SuccessCallback
    public void onSuccess(UnifiedPinToken unifiedPinToken) {
        this.handler.rotateFromV3(unifiedPinToken);
    }
}
