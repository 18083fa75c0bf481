package com.lanrilor.emailcommon.locked;

import android.app.IntentService;
import android.content.Intent;

import com.lanrilor.email.Email;

public abstract class LockSafeIntentService extends IntentService {

    public LockSafeIntentService(String name) {
        super(name);
    }

    /**
     * Called when receiving intent when app is not locked.
     */
    protected abstract void onHandleUnlockedIntent(Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        // While locked the intent is queued for replay through a service start after unlock.
        if (Email.getLockedState().isLocked()) {
            // Defer the intent until the app is unlocked
            Email.getLockedStateHelper().enqueue(new StartServiceAction(intent));
        } else {
            onHandleUnlockedIntent(intent);
        }
    }
}
