/*
 * Tests QueueManager's named queues and the ListenableTask each submit returns. Tasks on one queue
 * name run one after another. Callbacks receive either the value or the thrown exception, and a
 * callback added after completion still gets the result exactly once. Callback results go into a
 * synchronized list, and awaitCallbacks pumps the main looper while waiting for them.
 */
package com.lanrilor.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueueManagerTest {

    private final List<Object> received = Collections.synchronizedList(new ArrayList<Object>());

    /**
     * Polls up to 500 times, 10 ms apart (about 5 seconds), idling the main looper each time so
     * that posted callbacks run. It stops as soon as count entries have arrived.
     */
    private void awaitCallbacks(int count) throws InterruptedException {
        for (int i = 0; i < 500 && received.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tasksOfOneQueueRunInOrderAndCallbacksGetTheResultOrTheError() throws Exception {
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        ListenableTask<String> first = QueueManager.getInstance().submitCallable("QueueManagerTest", () -> {
            // The first task sleeps 100 ms so that the second would overtake it if the queue ran
            // tasks in parallel. The ran order checked below shows it did not.
            Thread.sleep(100);
            ran.add("first");
            return "one";
        });
        ListenableTask<String> second = QueueManager.getInstance().submitCallable("QueueManagerTest", () -> {
            ran.add("second");
            throw new IllegalStateException("second fails");
        });
        first.addCallback(new ResultCallback<String>() {
            public void onSuccess(String result) {
                received.add(result);
            }

            public void onError(Exception e) {
                received.add(e);
            }
        });
        second.onSuccess(result -> received.add("unexpected success")).onError(e -> received.add(e));

        assertEquals("one", first.get());
        try {
            // The second task's exception comes out of get as an ExecutionException. It is caught
            // here so the test can go on to check the callbacks.
            second.get();
        } catch (ExecutionException expected) {
        }
        awaitCallbacks(2);

        assertEquals(Arrays.asList("first", "second"), ran);
        assertEquals(2, received.size());
        assertEquals("one", received.get(0));
        // The error callback receives the task's own IllegalStateException, not a wrapper.
        assertTrue(received.get(1) instanceof IllegalStateException);
    }

    @Test
    public void callbackAddedAfterTheTaskFinishedStillGetsTheResultOnce() throws Exception {
        ListenableTask<Boolean> task = QueueManager.getInstance().submitRunnable("QueueManagerTest", () -> { });
        task.get();
        awaitCallbacks(0);

        task.onSuccess(result -> received.add(result));
        awaitCallbacks(1);
        // One more idle gives any duplicate delivery a chance to arrive before the list is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();

        // A runnable task completes with Boolean TRUE as its result, delivered once.
        assertEquals(Collections.singletonList(Boolean.TRUE), received);
    }
}
