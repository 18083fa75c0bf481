/*
 * Callback that LockStateManager.notifyListeners applies to each listener to report that locking
 * has begun.
 */
package com.lanrilor.emailcommon.locked;

class LockStartedNotifier implements LockStateManager.ListenerCallback {
    final LockStateManager outer;

    LockStartedNotifier(LockStateManager blah) {
        this.outer = blah;
    }

    @Override
    public void apply(LockStateListener listener) {
        listener.onLockStarted();
    }
}
