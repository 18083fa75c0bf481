/*
 * Collects P2P responses for a blocking pull. Each onDataResponse counts down a latch and keeps
 * whichever bundle the comparator ranks highest. getData waits for the latch or a timeout and
 * returns what it holds. AbstractP2PChannel.pullData registers one helper as a listener for the
 * length of a single pull.
 */
package com.lanrilor.sdk.p2p;

import android.content.ComponentName;
import android.os.Bundle;

import com.lanrilor.util.Logger;

import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class P2PDataHelper implements P2PListener
{
    private static final String TAG = "P2PDataHelper";
    private final CountDownLatch countdownLatch;
    private final AtomicReference<Bundle> data = new AtomicReference<Bundle>();
    private final Comparator<Bundle> comparator;

    public P2PDataHelper(int countdown, Comparator<Bundle> dataComparator)
    {
        countdownLatch = new CountDownLatch(countdown);
        comparator = dataComparator;
    }

    /**
     * Return data or null if it is unavailable
     *
     * @throws InterruptedException
     */
    public Bundle getData(int timeout, TimeUnit units) throws InterruptedException
    {
        // The await result is not checked, so a timeout returns whatever arrived so far, or null
        // if nothing did.
        countdownLatch.await(timeout, units);
        return data.get();
    }

    @Override
    public void onDataResponse(ComponentName from, P2PChannel channel, Bundle data)
    {
        Logger.d(TAG, "onDataResponse - from=" + from);

        Bundle current = this.data.get();
        // Replaces the held bundle only when the comparator ranks the new one higher; on a tie the
        // earlier response stays.
        if (current == null || comparator.compare(current, data) < 0)
            this.data.set(data);
        countdownLatch.countDown();
    }
}
