package com.lanrilor.emailcommon.locked;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lanrilor.email.Email;
import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.emailcommon.BroadcastResultReceiver;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Should be used to check the locked state of the application. The class will handle all notifications
 * to {@link LockStateListener} subscribers whenever the locked state changes between locked and
 * unlocked.
 */
public class LockStateManager implements BroadcastResultReceiver.Receiver {
    /**
     * The listeners are static, so they are shared by every LockStateManager instance. The app
     * starts in the locked state until an unlock result arrives.
     */
    static final Queue<LockStateListener> listeners = new LinkedList<>();
    private final AtomicBoolean locked = new AtomicBoolean(true);
    private final Context context;
    private final BroadcastResultReceiver resultReceiver;

    public LockStateManager(Context context) {
        this.context = context;
        this.resultReceiver = new BroadcastResultReceiver(new Handler());
        this.resultReceiver.setReceiver(this);
    }

    private Intent buildIntent(String action) {
        final Intent intent = new Intent(context, LockedStateIntentService.class);
        intent.setAction(action);
        // The intent service reports back through this receiver, which is handled in
        // onReceiveResult.
        intent.putExtra("com.lanrilor.email.intent.extra.RESULT_RECEIVER", resultReceiver);

        return intent;
    }

    public static void addListener(LockStateListener blah) {
        synchronized (listeners) {
            listeners.add(blah);
        }
    }

    /*
     * This will notify any listeners in the listeners list and run the callback passed in. This needs
     * to be a copy of the listeners list or else we might get a concurrent mod. exception
     * */
    private void notifyListeners(LockStateManager.ListenerCallback callback) {
        final ArrayList<LockStateListener> listenersCopy;
        synchronized (listeners) {
            // Callbacks run on a snapshot taken under the lock, so a listener may add or remove
            // listeners while being notified.
            listenersCopy = new ArrayList<>(listeners);
        }

        for (LockStateListener listener : listenersCopy) {
            callback.apply(listener);
        }
    }

    public static void removeListener(LockStateListener blah) {
        synchronized (listeners) {
            listeners.remove(blah);
        }
    }


    /*
     * Called once the transition to the unlocked state has completed; notifies all listeners.
     */
    private synchronized void onUnlockCompleted() {
        // The flag is set before listeners are notified, so isLocked already returns the new state
        // inside their callbacks.
        locked.set(false);
        AppLog.info("LockStateManager", "App transitioning completed from DB locked to unlocked");
        notifyUnlocked();
    }

    /*
     * Called once the transition to the locked state has completed; notifies all listeners.
     */
    private synchronized void onLockCompleted() {
        locked.set(true);
        AppLog.info("LockStateManager", "App transitioning completed from DB unlocked to locked");
        notifyLocked();
    }

    private void notifyUnlocked() {
        notifyListeners(new UnlockedNotifier(this));
    }

    private void notifyLocked() {
        notifyListeners(new LockedNotifier(this));
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Only result code 1 is accepted. A response code of 1 means unlock completed and 2 means
        // lock completed; anything else throws.
        if (resultData == null)
            throw new IllegalArgumentException("resultData cannot be null");

        if (resultCode != 1) {
            throw new IllegalArgumentException("Invalid result code");
        }

        switch (resultData.getInt("com.lanrilor.email.intent.extra.RESPONSE_CODE", -1)) {
            case 1:
                onUnlockCompleted();
                break;

            case 2:
                onLockCompleted();
                break;

            default:
                throw new IllegalArgumentException("Invalid response code");
        }
    }

    /**
     * Starts the transition to the given state if it differs from the current one. The state in
     * {@link LockStateManager#locked} is updated and {@link LockStateManager#listeners} are notified
     * once the transition has completed.
     *
     * @param newState the new state of the application
     */
    public synchronized void setLocked(boolean newState) {
        // Only the transition is started here. The locked flag changes later in onReceiveResult,
        // so calling this twice before the result arrives starts the service twice.
        if (locked.get() != newState) {
            // state differs, start the transition
            if (!newState) {
                AppLog.info("LockStateManager", "App transitioning started from DB locked to unlocked");
                startUnlockService();
            } else {
                AppLog.info("LockStateManager", "App transitioning started from DB unlocked to locked");
                startLockService();
            }
        }
    }

    public boolean isLocked() {
        return locked.get();
    }

    /**
     * Runs the actions that were queued while the app was locked and are still waiting once the
     * unlock has completed.
     */
    public static void onPostUnlock(Context context) {
        Email.getLockedStateHelper().runPending();
    }

    protected void startLockService() {
        final Intent i = buildIntent("com.lanrilor.email.intent.action.APP_LOCKED");
        i.setAction("com.lanrilor.email.intent.action.APP_LOCKED");
        context.startService(i);
    }

    protected void startUnlockService() {
        final Intent i = buildIntent("com.lanrilor.email.intent.action.APP_UNLOCKED");
        context.startService(i);
    }

    void notifyUnlockStarted() {
        notifyListeners(new UnlockStartedNotifier(this));
    }

    void notifyLockStarted() {
        notifyListeners(new LockStartedNotifier(this));
    }

    /**
     * One callback runs per listener; each notifier class calls a different LockStateListener
     * method.
     */
    interface ListenerCallback {
        void apply(LockStateListener blah);
    }
}
