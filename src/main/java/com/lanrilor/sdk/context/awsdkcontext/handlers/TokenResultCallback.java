/*
 * Success-only callback that hands a fetched unified PIN token to
 * RequestTokenForUI.handleTokenResult. As a SuccessCallback it defines no error handling.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.executor.SuccessCallback;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;

class TokenResultCallback implements SuccessCallback<UnifiedPinToken> {
    final RequestTokenForUI handler;

    TokenResultCallback(RequestTokenForUI requestTokenForUI) {
        this.handler = requestTokenForUI;
    }

    @Override // com.lanrilor.executor.SuccessCallback
    public void onSuccess(UnifiedPinToken unifiedPinToken) {
        this.handler.handleTokenResult(unifiedPinToken);
    }
}
