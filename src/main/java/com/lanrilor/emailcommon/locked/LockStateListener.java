package com.lanrilor.emailcommon.locked;

/**
 * This class is used to listen to events from the {@link LockStateManager} telling us when we are
 * transitioning between locked and unlocked.
 */
public interface LockStateListener {
    /**
     * Called when the transition to the unlocked state starts.
     */
    void onUnlockStarted();

    /**
     * Called when the transition to the locked state starts.
     */
    void onLockStarted();

    /**
     * Called once the transition to the locked state has completed.
     */
    void onLocked();

    /**
     * Called once the transition to the unlocked state has completed.
     */
    void onUnlocked();
}
