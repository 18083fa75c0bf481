/*
 * Callback that LockStateManager.notifyListeners applies to each listener to report that unlocking
 * has begun.
 */
package com.lanrilor.emailcommon.locked;

class UnlockStartedNotifier implements LockStateManager.ListenerCallback {
    final LockStateManager outer;

    UnlockStartedNotifier(LockStateManager blah) {
        this.outer = blah;
    }

    @Override
    public void apply(LockStateListener listener) {
        listener.onUnlockStarted();
    }
}
