/*
 * Holds the static state shared with BindingWaiter for binding to the SCL key-store service: the
 * bound interface, a latch for waiters, a binding flag and a lock. On connect, the callback stores
 * the interface and counts down the latch so a waiter can proceed. On disconnect, it clears both
 * keyStore and binding.
 */
package com.lanrilor.contentlocker;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanrilor.util.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SCLManager
{
    private static SCLManager instance = new SCLManager();
    static ISCLKeyStore keyStore = null;
    static CountDownLatch bindLatch = null;
    static boolean binding = false;
    final static Lock lock = new ReentrantLock();

    static final String TAG = SCLManager.class.getSimpleName();

    private static ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public final void onServiceConnected(ComponentName component, IBinder iBinder)
        {
            Logger.debug("SCL KeyStore service connected connected.");
            SCLManager.keyStore = ISCLKeyStore.Stub.asInterface(iBinder);

            // Skipped when no latch has been created, so a connection with no pending wait only
            // stores the interface.
            if (bindLatch != null)
            {
                bindLatch.countDown();
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName component)
        {
            Logger.debug("ESCL KeyStore service  disconnected.");
            SCLManager.keyStore = null;
            binding = false;
        }
    };
}
