/*
 * Callback that LockStateManager.notifyListeners applies to each listener to report that unlocking
 * has completed.
 */
package com.lanrilor.emailcommon.locked;

class UnlockedNotifier implements LockStateManager.ListenerCallback {
    final LockStateManager outer;

    UnlockedNotifier(LockStateManager blah) {
        this.outer = blah;
    }

    @Override
    public void apply(LockStateListener listener) {
        listener.onUnlocked();
    }
}
