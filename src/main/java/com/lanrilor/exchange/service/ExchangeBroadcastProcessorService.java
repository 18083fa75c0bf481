/*
 * Handles broadcasts in an intent-service worker rather than in the receiver that caught them.
 * enqueueBroadcast wraps the original broadcast as EXTRA_INTENT under the action
 * "broadcast_receiver" and starts this service. onHandleUnlockedIntent then unwraps it. It starts
 * ExchangeService on boot completion and reconciles accounts when the login accounts change. Any
 * other broadcast action is ignored.
 */
package com.lanrilor.exchange.service;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanrilor.emailcommon.locked.LockSafeIntentService;
import com.lanrilor.exchange.ExchangeDebug;
import com.lanrilor.exchange.ExchangeService;

/**
 * Service that is responsible for actually processing Broadcast Intents
 * 
 */
public class ExchangeBroadcastProcessorService extends LockSafeIntentService {

    public ExchangeBroadcastProcessorService() {
        super(ExchangeBroadcastProcessorService.class.getName());
        // With redelivery on, an intent still being handled when the process is killed is
        // delivered again once the service restarts.
        setIntentRedelivery(true);
    }

    private void startExchangeService() {
        Intent i = new Intent(this, ExchangeService.class);
        startService(i);
    }

    public static void enqueueBroadcast(Context context, Intent broadcast) {
        Intent i = new Intent(context, ExchangeBroadcastProcessorService.class);
        i.setAction("broadcast_receiver");
        i.putExtra(Intent.EXTRA_INTENT, broadcast);
        context.startService(i);
    }

    @Override
    protected void onHandleUnlockedIntent(Intent intent) {
        // Intents with any other action are dropped without doing any work.
        if ("broadcast_receiver".equals(intent.getAction())) {
            Intent broadcast = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            String action = broadcast.getAction();
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                startExchangeService();
            } else if (AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION.equals(action)) {
                if (ExchangeDebug.DEBUG) {
                    Log.d("LanriLorEmail", "Login accounts changed; reconciling...");
                }
                ExchangeService.reconcileAccounts(this);
            }
        }
    }

}
