package com.lanrilor.login.schedular;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.lanrilor.core.Guard;

import java.lang.ref.WeakReference;

/**
 * Repeating timer driven by a Handler on the thread that built it; every handled message schedules
 * the next one.
 */
public class HandlerScheduler implements Handler.Callback {

    /**
     * Default interval between ticks, used when no positive interval was set.
     */
    private static final int TIMEOUT_CHECK_INTERVAL_MILLIS = 15 * 60 * 1000;

    /**
     * {@link WeakReference} to a callback that will be notified on each of ticks received by this scheduler.
     */
    private final WeakReference<ICallback> callbackRef;

    /**
     * {@link Handler} used to schedule the ticks.
     */
    private final Handler handler;

    /**
     * Configurable interval period, in milliseconds, used between ticks.
     */
    private int interval;

    /**
     * Constructor.
     *
     * @param callback the instance of {@link ICallback} to be notified when a tick occurs.
     */
    public HandlerScheduler(@NonNull final ICallback callback) {
        Guard.checkNotNull(callback);
        // Holding the callback weakly lets it be collected while ticks keep going; once it is
        // gone, ticks do nothing but reschedule.
        this.callbackRef = new WeakReference<>(callback);
        this.handler = new Handler(this);
    }

    /**
     * @return {@link #interval} if it was set previously or {@link #TIMEOUT_CHECK_INTERVAL_MILLIS} otherwise.
     */
    private int getInterval() {
        // Zero or a negative value means unset and falls back to 15 minutes, 900000 ms.
        return this.interval > 0 ? interval : TIMEOUT_CHECK_INTERVAL_MILLIS;
    }

    /**
     * Sets the interval period used between ticks.
     *
     * @param interval new interval value.
     */
    public final void setInterval(final int interval) {
        // Earlier pending messages are not removed, so each call adds one more repeating chain of
        // ticks.
        this.interval = interval;

        // interval has changed, schedule the next tick with the new interval from here.
        handler.sendEmptyMessageDelayed(0, getInterval());
    }

    /**
     * Called when a new {@link Message} is received by the handler.
     *
     * @param msg the {@link Message} received by the looper attached
     *            to the handler.
     */
    @Override
    public boolean handleMessage(final Message msg) {
        // Fetched twice, so the callback may be collected in between and the second get may return
        // null.
        if (callbackRef.get() != null) {
            callbackRef.get().onTick();
        }
        // Rescheduled every time, so the chain never stops on its own.
        handler.sendEmptyMessageDelayed(0, getInterval());
        return true;
    }


    /**
     * Callback interface used to notify the client that the scheduled periodic time interval has elapsed.
     */
    public interface ICallback {

        /**
         * Method called to notify the user that the configured {@link HandlerScheduler#interval}
         * has elapsed.
         */
        void onTick();
    }
}
