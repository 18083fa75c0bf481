/*
 * Waits, while holding the shared SCLManager lock, for the key-store service to connect when a
 * bind has started but no key-store interface is set yet.
 */
package com.lanrilor.contentlocker;

import android.util.Log;

import com.lanrilor.util.Logger;

import java.util.concurrent.TimeUnit;

class BindingWaiter implements Runnable
{
    @Override
    public void run()
    {
        try
        {
            SCLManager.lock.lock();

            if ((SCLManager.keyStore == null) && (SCLManager.binding))
            {
                Logger.debug("AW SCL Manager  lock Waiting..");
                // Bounded at 5000 ms, and the boolean result is ignored, so a timeout simply
                // returns with keyStore possibly still null.
                SCLManager.bindLatch.await(5000, TimeUnit.MILLISECONDS);
            }
        }
        catch (InterruptedException ex)
        {
            Log.w(SCLManager.TAG, "waiting for SCL binding interrupted. May not have bound correctly", ex);
        }
        finally
        {
            SCLManager.lock.unlock();
        }
    }
}
