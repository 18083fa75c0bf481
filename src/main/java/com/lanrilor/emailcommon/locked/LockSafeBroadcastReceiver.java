package com.lanrilor.emailcommon.locked;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrilor.email.Email;

public abstract class LockSafeBroadcastReceiver extends BroadcastReceiver {

    /**
     * Called when receiving broadcast when app is not locked.
     */
    protected abstract void onReceiveUnlocked(Context context, Intent intent);

    @Override
    public final void onReceive(Context context, Intent intent) {
        // While locked the broadcast is queued instead of handled, so onReceiveUnlocked only ever
        // sees unlocked deliveries.
        if (Email.getLockedState().isLocked()) {
            // Defer the broadcast until the app is unlocked
            Email.getLockedStateHelper().enqueue(new BroadcastAction(intent));
        } else {
            // Incoming intents may carry a local action; converting back gives subclasses the
            // protected system action.
            onReceiveUnlocked(context, new RebroadcastIntent(intent).getOriginalIntent());
        }
    }

}
