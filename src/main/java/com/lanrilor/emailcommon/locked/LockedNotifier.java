/*
 * Callback that LockStateManager.notifyListeners applies to each listener to report that locking
 * has completed.
 */
package com.lanrilor.emailcommon.locked;

class LockedNotifier implements LockStateManager.ListenerCallback {
    final LockStateManager outer;

    LockedNotifier(LockStateManager blah) {
        this.outer = blah;
    }

    @Override
    public void apply(LockStateListener listener) {
        listener.onLocked();
    }
}
