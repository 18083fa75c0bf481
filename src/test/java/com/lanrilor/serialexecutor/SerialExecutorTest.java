/*
 * Checks that SerialExecutor, wrapping a cached thread pool, runs queued tasks one at a time in
 * the order they were submitted and goes on past a task that throws.
 */
package com.lanrilor.serialexecutor;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SerialExecutorTest {

    @Test
    public void runsTasksOneAtATimeInOrderEvenWhenOneFails() throws Exception {
        SerialExecutor executor = new SerialExecutor(Executors.newCachedThreadPool());
        // Synchronized because the tasks may run on different pool threads.
        final List<Integer> ran = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch done = new CountDownLatch(1);
        for (int i = 0; i < 5; i++) {
            final int n = i;
            executor.execute(new Runnable() {
                public void run() {
                    ran.add(n);
                    if (n == 2) {
                        throw new IllegalStateException("task fails");
                    }
                }
            });
        }
        // Queued last, this task releases the latch only after the five before it; await gives up
        // after ten seconds, and the assertion then shows which tasks did run.
        executor.execute(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), ran);
    }
}
