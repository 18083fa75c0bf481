package com.lanrilor.login.timeout;

import android.os.Handler;
import android.os.Message;

import com.lanrilor.core.Preconditions;

import java.lang.ref.WeakReference;

/**
 * Timer that sends out a timeout notification to its listener. It encapsulates the timer logic only.
 * If you do not call start() or reset(), this timer does not start.
 */
public class InactivityTimer implements Handler.Callback {

    /**
     * Default interval of 15 minutes.
     */
    private final static long DEFAULT_TIME_OUT = 15 * 60 * 1000;

    /**
     * Triggers the message for sending timeout.
     */
    private final Handler handler;

    /**
     * Time out listener is notified when the time out occurs.
     */
    private final WeakReference<TimeoutListener> listenerRef;

    /**
     * Time interval between cycles on the timer.
     */
    private long intervalMillis;

    /**
     * This listener is fired when the time out occurs.
     */
    public interface TimeoutListener {

        /**
         * Notifies the listener the timeout has occurred.
         */
        void onTimeout();
    }

    /**
     * Creates a new instance of this inactivity timer.
     * @param listener  The listener to notify on timeout. It must not be null.
     */
    public InactivityTimer(TimeoutListener listener) {
        // Only a weak reference is held, so the timer does not keep the listener alive; once the
        // listener is collected, timeouts fire silently.
        Preconditions.requireNonNull(listener);
        this.listenerRef = new WeakReference<>(listener);
        // The handler binds to the looper of the constructing thread, so this must be built on a
        // thread with a looper, and callbacks run there.
        this.handler = new Handler(this);
    }

    /**
     * Returns the interval in millis for timer to expire before cycling again.
     *
     * @return  The interval in millis. If the member interval value is positive, that is returned.
     * Otherwise {@link #DEFAULT_TIME_OUT} is returned.
     */
    private long getIntervalMillis() {
        // A zero or negative interval falls back to 15 minutes (900000 ms) for the repeat cycles.
        return intervalMillis > 0 ? intervalMillis : DEFAULT_TIME_OUT;
    }

    /**
     * Cancels the timer so no more messages are triggered.
     */
    public void cancel() {
        // Every message uses what 0, so removing that what stops both a pending first timeout and
        // the repeating cycle.
        handler.removeMessages(0);
    }

    /**
     * Marks the timer as started. If the specified idleDelayInMillis is greater than zero,
     * the timer is started with the specified delay.
     *
     * @param idleDelayInMillis The time in milliseconds for the first timeout event to be fired.
     */
    public void start(long idleDelayInMillis) {
        this.intervalMillis = idleDelayInMillis;
        if (idleDelayInMillis > 0) {
            // With a non-positive delay nothing is scheduled, so the timer stays idle until
            // reset() is called.
            handler.sendEmptyMessageDelayed(0, this.intervalMillis);
        }
    }

    protected void notifyTimeout() {
        // The reference is read twice; the listener could be collected between the two reads.
        if (this.listenerRef.get() != null) {
            this.listenerRef.get().onTimeout();
        }
    }

    /**
     * Cancels the timer and starts it again with the appropriate time interval.
     *
     * @param idleDelayInMillis The time in milliseconds before the next timeout event is fired.
     */
    public void reset(long idleDelayInMillis) {
        this.intervalMillis = idleDelayInMillis;
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        // An immediate message fires a timeout right away, and the next one follows after the
        // interval, so reset() itself triggers onTimeout.
        handler.sendEmptyMessage(0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean handleMessage(Message msg) {
        // The next cycle is queued before notifying, so the timer keeps repeating even if the
        // listener cancels or throws only after this point.
        handler.sendEmptyMessageDelayed(0, getIntervalMillis());
        this.notifyTimeout();
        return true;
    }

}
