/*
 * Callable that requests a unified PIN token from the context's pin manager. The request is
 * bounded by the time, time unit and minimum-response values that the P2P timer config holds for
 * that manager's id.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.sdk.p2p.P2PTimerConfig;
import com.lanrilor.sdk.p2p.P2PTimerFactory;

import java.util.concurrent.Callable;

class RotationTokenRequestTask implements Callable<UnifiedPinToken> {
    final RequestAndRotateTokenHandler handler;

    RotationTokenRequestTask(RequestAndRotateTokenHandler requestAndRotateTokenHandler) {
        this.handler = requestAndRotateTokenHandler;
    }

    /**
     * Blocks inside getToken, and an interrupt surfaces as InterruptedException from call. The
     * context must be a UnifiedPinAppContext for the cast to succeed.
     */
    public UnifiedPinToken requestRotatedToken() throws InterruptedException {
        UnifiedPinManager pinManager = ((UnifiedPinAppContext) this.handler.context).getUnifiedPinManager();
        P2PTimerConfig timerConfig = P2PTimerFactory.getP2PTimerConfig(this.handler.context);
        // The single id is used to look up all three timer settings, so they all apply to this
        // manager.
        String id = pinManager.getId();
        return pinManager.getToken(timerConfig.getTime(id), timerConfig.getTimeUnit(id), timerConfig.getMinResponse(id));
    }

    @Override // java.util.concurrent.Callable
    public UnifiedPinToken call() throws InterruptedException {
        return requestRotatedToken();
    }
}
