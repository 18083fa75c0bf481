package com.lanrilor.emailcommon.locked;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.lanrilor.email.Email;

public class LockedStateIntentService extends IntentService {

    private ResultReceiver resultReceiver;

    public LockedStateIntentService() {
        super("LockedStateIntentService");
    }

    private Bundle createResultBundle(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.lanrilor.email.intent.extra.RESPONSE_CODE", responseCode);
        return bundle;
    }

    private void handleAppLocked() {
        Log.d("LockedStateService", "onAppLocked");
        // The lock flag is set before replying, so callers notified of the lock see it already in
        // effect.
        Email.getLockedState().notifyUnlockStarted();
        // Report to the caller that the app is now locked
        resultReceiver.send(1, createResultBundle(2));
    }

    private void handleAppUnlocked() {
        Log.d("LockedStateService", "onAppUnlocked");
        Email.getLockedState().notifyLockStarted();
        // Components are enabled and the reply sent before the queue is flushed, so deferred
        // actions run only after unlock setup completes.
        initializeAfterUnlock();
        // Report to the caller that the app is now unlocked
        resultReceiver.send(1, createResultBundle(1));
        // Flush the actions in our action queue.
        Email.getLockedStateHelper().runPending();
    }

    /**
     * A final initialization processes that needs to happen after app unlocks.
     */
    private void initializeAfterUnlock() {
       new ComponentEnabler(getApplicationContext()).enableExportedComponents();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // The receiver is read again for every intent, so each reply goes to the caller of that
        // intent; a missing extra makes the send calls fail.
        resultReceiver = intent.getParcelableExtra("com.lanrilor.email.intent.extra.RESULT_RECEIVER");
        if ("com.lanrilor.email.intent.action.APP_LOCKED".equals(action)) {
            handleAppLocked();
        } else if ("com.lanrilor.email.intent.action.APP_UNLOCKED".equals(action)) {
            handleAppUnlocked();
        } else {
            Log.w("LanriLorEmail", "Ignored intent action: " + action);
        }
    }

}
