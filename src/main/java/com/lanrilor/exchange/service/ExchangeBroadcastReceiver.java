/*
 * Forwards every broadcast received while unlocked to ExchangeBroadcastProcessorService, so the
 * actual handling runs in that service instead of in the receiver.
 */
package com.lanrilor.exchange.service;

import android.content.Context;
import android.content.Intent;

import com.lanrilor.emailcommon.locked.LockSafeBroadcastReceiver;

/**
 * BroadcastReceiver for the Exchange application
 * 
 */
public class ExchangeBroadcastReceiver extends LockSafeBroadcastReceiver {

    @Override
    public void onReceiveUnlocked(Context context, Intent intent) {
        ExchangeBroadcastProcessorService.enqueueBroadcast(context, intent);
    }

}
