/*
 * Callable that fetches the escrow key for the handler's escrow data model, decrypts it with the
 * token key manager, and initializes the global SDK context with the decrypted value. It returns
 * the escrow key as fetched, not the decrypted value.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.sdk.context.SDKContextManager;

import java.util.concurrent.Callable;

class InitWithEscrowKeyTask implements Callable<String> {
    final InitWithEscrowKeyhandler handler;

    InitWithEscrowKeyTask(InitWithEscrowKeyhandler initWithEscrowKeyhandler) {
        this.handler = initWithEscrowKeyhandler;
    }

    public String initWithEscrowKey() {
        // The handler's context must be a UnifiedPinAppContext, or the cast throws
        // ClassCastException.
        String escrowKey = ((UnifiedPinAppContext) this.handler.context).getEscrowKeyManager().fetchEscrowKey(this.handler.context, this.handler.dataModel.getEscrowDataModel());
        String tokenKey = ((UnifiedPinAppContext) this.handler.context).getTokenKeyManager().decryptString(escrowKey);
        // The SDK context is initialized with the decrypted token key, not with the escrow key
        // itself.
        SDKContextManager.getSDKContext().init(this.handler.context, tokenKey);
        return escrowKey;
    }

    @Override // java.util.concurrent.Callable
    public String call() {
        return initWithEscrowKey();
    }
}
