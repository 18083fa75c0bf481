/*
 * One-shot wipe listener: the first unlock start unregisters it and runs the full data wipe; other
 * lock events are ignored.
 */
package com.lanrilor.email.utility;

import com.lanrilor.emailcommon.locked.LockStateListener;
import com.lanrilor.emailcommon.locked.LockStateManager;

final class LockWipeListener implements LockStateListener {


    @Override
    public void onUnlockStarted() {
        // Removed before wiping so a later unlock cannot start a second wipe.
        LockStateManager.removeListener(EmailUtility.lockListener);
        EmailUtility.performFullWipe();
    }

    @Override
    public void onLocked() {
        // nothing to do.
    }

    @Override
    public void onLockStarted() {
        // nothing to do.
    }

    @Override
    public void onUnlocked() {
        // nothing to do.
    }
}
