/*
 * IntentService that handles three actions one at a time on its worker thread. The first re-arms
 * the token alarm through AlarmScheduler. The second stores a UnifiedPinToken from a Bundle extra
 * and then asks the matching P2P channel to pull data. The third clears the token storage. The
 * storage and the channel both come from the application object, which must implement
 * UnifiedPinAppContext and P2PContext, or the casts fail.
 */
package com.lanrilor.keymanagement;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanrilor.keymanagement.unifiedpin.DefaultUnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.storage.TokenChannel;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.sdk.p2p.P2PChannel;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.util.Logger;

/**
 * Handles intents for alarm scheduling, storing a {@link UnifiedPinToken} and clearing the token storage.
 */
public class UnifiedPinService extends IntentService {

    /**
     * Action for triggering the Service to store arriving {@link UnifiedPinToken} data in the
     * token storage.
     */
    public static final String ACTION_TOKEN_STORE = "com.lanrilor.unifiedpin.intent.action.TOKEN_STORAGE";

    /**
     * Builds a {@link ComponentName} instance for this service.
     *
     * @param context
     *         Used to pickup context.
     * @return The component name of this service.
     */
    public static ComponentName getComponentName(Context context) {
        // Using the application context keeps the component name the same whichever context the
        // caller passes.
        return new ComponentName(context.getApplicationContext(), UnifiedPinService.class);
    }

    public UnifiedPinService() {
        // The name labels the worker thread that runs onHandleIntent.
        super("UnifiedPinService");
    }

    private void scheduleAlarm(Intent intent) {
        String alarmKey = intent.getStringExtra(AlarmScheduler.alarmKeyExtra);
        // An alarm intent without a key is only logged, so the alarm chain stops there.
        if (TextUtils.isEmpty(alarmKey)) {
            Logger.e("UnifiedPinService", "unable to read from alarm manger");
        } else {
            // The alarm that fired started this service, and scheduling again here sets the next
            // alarm with the same key.
            AlarmScheduler scheduler = AlarmScheduler.getInstance(this.getApplicationContext());
            scheduler.scheduleAlarm(alarmKey);
        }
    }

    private void clearTokenStorage()
    {
        Logger.d("UnifiedPinService", "onClearTokenStorage()");
        TokenChannel tc = getTokenStorage2();
        tc.clearToken();
    }

    private void storeAlarmToken(Intent intent)
    {
        // The "data" extra must be a Bundle; any other Parcelable fails the cast below with
        // ClassCastException.
        Parcelable parcelable = intent.getParcelableExtra("data");
        UnifiedPinToken token = UnifiedPinToken.fromBundle((Bundle) parcelable);
        // A null token is logged and nothing is stored or pulled.
        if (token == null) {
            Logger.w("UnifiedPinService", "onTriggerAlarmStorage: token is null");
        } else {
            Logger.d("UnifiedPinService", "onTriggerAlarmStorage: storing alarm token");
            TokenChannel storage = getUnifiedPinContext().getTokenStorage();
            storage.storeToken(token);
            P2PContext context = (P2PContext) getApplicationContext();
            // The channel is looked up by the id DefaultUnifiedPinManager builds; with no channel
            // registered the token is stored without a pull.
            P2PChannel channel = context.getChannel(DefaultUnifiedPinManager.buildId(getApplicationContext()));
            if (channel != null) {
                // The pull runs only after the token has been written to storage.
                channel.pullData();
            }
        }
    }


    private TokenChannel getTokenStorage2() {
        // Does the same cast as getUnifiedPinContext and requires the same application type.
        UnifiedPinAppContext context = (UnifiedPinAppContext) this.getApplicationContext();
        return context.getTokenStorage();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can hand a null intent to onHandleIntent when the system restarts the
        // service.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Logger.d("UnifiedPinService", "onHandleIntent action=" + action);
        // The literal matches AlarmScheduler's alarm action, so fired alarms land here; unknown
        // actions fall through and are ignored.
        if ("com.lanrilor.intent.action.TOKEN_AW_STORAGE".equals(intent.getAction())) {
            scheduleAlarm(intent);
        } else if (ACTION_TOKEN_STORE.equals(action)) {
            storeAlarmToken(intent);
        } else if (AlarmScheduler.ACTION_CLEAR_TOKEN_STORAGE.equals(action)) {
            clearTokenStorage();
        }
    }

    private UnifiedPinAppContext getUnifiedPinContext() {
        return (UnifiedPinAppContext) this.getApplicationContext();
    }
}
