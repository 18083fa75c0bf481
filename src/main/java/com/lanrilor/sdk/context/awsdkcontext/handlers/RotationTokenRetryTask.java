/*
 * Callable whose body matches RotationTokenRequestTask. It asks the context's unified pin manager
 * for a token, passing the time, time unit and minimum-response count that the P2P timer config
 * returns for the manager's id.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.sdk.p2p.P2PTimerConfig;
import com.lanrilor.sdk.p2p.P2PTimerFactory;

import java.util.concurrent.Callable;

class RotationTokenRetryTask implements Callable<UnifiedPinToken> {
    final RequestAndRotateTokenHandler handler;

    RotationTokenRetryTask(RequestAndRotateTokenHandler requestAndRotateTokenHandler) {
        this.handler = requestAndRotateTokenHandler;
    }

    /**
     * Blocks until getToken returns, and an interrupt propagates out of call as
     * InterruptedException. A context that is not a UnifiedPinAppContext fails the cast.
     */
    public UnifiedPinToken requestRotatedToken() throws InterruptedException {
        UnifiedPinManager pinManager = ((UnifiedPinAppContext) this.handler.context).getUnifiedPinManager();
        P2PTimerConfig timerConfig = P2PTimerFactory.getP2PTimerConfig(this.handler.context);
        // All three timer settings are read for this one id.
        String id = pinManager.getId();
        return pinManager.getToken(timerConfig.getTime(id), timerConfig.getTimeUnit(id), timerConfig.getMinResponse(id));
    }

    @Override // java.util.concurrent.Callable
    public UnifiedPinToken call() throws InterruptedException {
        return requestRotatedToken();
    }
}
