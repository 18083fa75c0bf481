/*
 * Turns each fired timeout alarm into a start of TimeoutWakefulService, holding a wake lock until
 * the service finishes. The service is always given the authentication-timeout variant, whichever
 * alarm fired.
 */
package com.lanrilor.login.timeout;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.lanrilor.util.Logger;

public class AuthenticationTimeoutWakefulReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.error("Starting TimeoutWakefulService from AuthenticationTimeoutWakefulReceiver");
        Intent service = new Intent(context, TimeoutWakefulService.class);
        service.putExtra(SDKSessionManagerInternal.ALARM_VARIANT, SDKSessionManagerInternal.ALARM_VARIANT_AUTHENTICATION_TIME_OUT);
        startWakefulService(context, service);
    }
}
