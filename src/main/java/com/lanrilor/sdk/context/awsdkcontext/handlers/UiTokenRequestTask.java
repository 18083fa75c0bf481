/*
 * Callable for RequestTokenForUI that asks the context's unified pin manager for a token. It
 * bounds the request by the time, time unit and minimum-response values the P2P timer config gives
 * for the manager's id.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.sdk.p2p.P2PTimerConfig;
import com.lanrilor.sdk.p2p.P2PTimerFactory;

import java.util.concurrent.Callable;

class UiTokenRequestTask implements Callable<UnifiedPinToken> {
    final RequestTokenForUI handler;

    UiTokenRequestTask(RequestTokenForUI requestTokenForUI) {
        this.handler = requestTokenForUI;
    }

    /**
     * Blocks inside getToken, and interruption reaches the caller as InterruptedException. The
     * cast requires a UnifiedPinAppContext.
     */
    public UnifiedPinToken requestTokenForUi() throws InterruptedException {
        UnifiedPinManager pinManager = ((UnifiedPinAppContext) this.handler.context).getUnifiedPinManager();
        P2PTimerConfig timerConfig = P2PTimerFactory.getP2PTimerConfig(this.handler.context);
        // The same id selects every timer setting passed to getToken.
        String id = pinManager.getId();
        return pinManager.getToken(timerConfig.getTime(id), timerConfig.getTimeUnit(id), timerConfig.getMinResponse(id));
    }

    @Override // java.util.concurrent.Callable
    public UnifiedPinToken call() throws InterruptedException {
        return requestTokenForUi();
    }
}
