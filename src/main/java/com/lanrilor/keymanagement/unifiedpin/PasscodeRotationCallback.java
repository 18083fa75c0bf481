/*
 * Listener that a background passcode rotation registers with the unified PIN manager and then
 * waits on. When the manager reports the rotation result, it unregisters itself, clears the
 * channel's persisted rotate flag only on success, and releases the latch so the waiting thread
 * continues. The other callbacks are left empty, and removing itself after the first result ties
 * each instance to one rotation.
 */
package com.lanrilor.keymanagement.unifiedpin;

import android.content.ComponentName;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;
import com.lanrilor.util.Logger;

import java.util.concurrent.CountDownLatch;

/**
 * UnifiedPinManager callback on password rotation success/fail
 */
class PasscodeRotationCallback implements UnifiedPinManager.PinManagerListener
{
    final UnifiedPinChangePasscodeChannel channel;
    final CountDownLatch latch;

    PasscodeRotationCallback(UnifiedPinChangePasscodeChannel c, CountDownLatch l)
    {
        channel = c;
        latch = l;
    }

    @Override
    public void onValidateRotationResponse(boolean success, String msg)
    {
        UnifiedPinAppContext ctx = ((UnifiedPinAppContext)channel.context);
        ctx.getUnifiedPinManager().removeListener(this);
        Logger.d("PBE: Rotate", "background onValidateRotationResponse completed " + success);
        if(success)
        {
            channel.setRotateFlag(false);
        }
        // Counted down on success and on failure alike, so the waiting await returns before its
        // timeout whenever a result arrives.
        latch.countDown();
    }

    @Override
    public void onValidateInit(boolean success)
    {
    }

    @Override
    public void onValidateInit(boolean success, String errorMessage)
    {
    }

    @Override
    public void onTokenResponse(ComponentName sender, UnifiedPinManager sourceManager, UnifiedPinToken token)
    {
    }
}
