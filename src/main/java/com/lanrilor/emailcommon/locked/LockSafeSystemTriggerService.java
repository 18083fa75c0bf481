package com.lanrilor.emailcommon.locked;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lanrilor.email.Email;

/**
 * Service base that terminates itself when it is created or started by the system while the app is locked.
 */
public abstract class LockSafeSystemTriggerService extends Service {

    private boolean serviceCreated;

    /**
     * Returns the binder handed out by onBind.
     */
    protected abstract IBinder createBinder(Intent intent);

    /**
     * The class of the service, used in log messages.
     */
    protected abstract Class getServiceClass();

    /**
     * Override this if you want to do anything when service starts to be entered only when app is not locked.
     * serviceCreated is set to true here.
     */
    protected void onCreateUnlocked() {
        // Overrides must call this so serviceCreated is set and onDestroy later reaches
        // onDestroyUnlocked.
        serviceCreated = true;
        super.onCreate();
    }

    /**
     * Override this if you want to do anything when service is being destroyed when app is not locked
     */
    protected void onDestroyUnlocked() {
        super.onDestroy();
    }

    /**
     * @return true if app is locked
     */
    boolean isAppLocked() {
        return Email.getLockedState().isLocked();
    }

    /**
     * Override this if you need to do anything in onStartCommand when the app is not locked.
     */
    protected int startCommandUnlocked(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        Log.d("LockSafeSystemService", "In onBind " + getServiceClass().getSimpleName());
        return createBinder(intent);
    }

    @Override
    public final void onCreate() {
        if (isAppLocked()) {
            // The service shouldn't run while the app is locked, so we stop it.
            super.onCreate();
            Log.i("LockSafeSystemService", getServiceClass().getSimpleName()
                    + " is created by the system while DB is locked. Terminating the service!");
            stopSelf();
            return;
        }

        onCreateUnlocked();
    }

    @Override
    public final void onDestroy() {
        // Skips onDestroyUnlocked when onCreateUnlocked never ran, so teardown never runs for a
        // service that was not set up.
        if (isAppLocked() || !serviceCreated) {
            super.onDestroy();
            return;
        }
        onDestroyUnlocked();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (isAppLocked()) {
            // Don't let the service run while the app is locked.
            super.onStartCommand(intent, flags, startId);
            Log.i("LockSafeSystemService", getServiceClass().getSimpleName()
                    + " is restarted by the system while DB is locked. Terminating the service!");
            stopSelf();
            return START_NOT_STICKY;
        }
        return startCommandUnlocked(intent, flags, startId);
    }

}
