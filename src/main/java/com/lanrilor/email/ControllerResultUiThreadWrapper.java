/*
 * Adapts a Controller.Result by wrapping each callback in a Forward runnable that holds its
 * arguments, then posting that runnable to a Handler or running it at once when no handler was
 * given. Each runnable calls the same callback on the wrapped result only if this wrapper is
 * active when it runs, so deactivating the wrapper drops callbacks still waiting in the handler's
 * queue.
 */
package com.lanrilor.email;

import android.os.Handler;

import com.lanrilor.emailcommon.mail.MessagingException;

import java.util.ArrayList;

/**
 * Wraps a Controller.Result so that its callbacks are posted to the given handler.
 * Without a handler the callbacks run directly on the calling thread.
 */
public class ControllerResultUiThreadWrapper<T extends Controller.Result> extends Controller.Result {
    /*package*/ final T result;
    /**
     * May be null, in which case post runs each callback synchronously on the caller's thread.
     */
    private final Handler handler;

    public ControllerResultUiThreadWrapper(final Handler handler, T result) {
        this.handler = handler;
        this.result = result;
    }

    private void post(final Runnable runnable) {
        if (handler == null) {
            runnable.run();
        } else {
            // Runs later on the handler's thread; the callback's arguments travel in the
            // runnable's fields.
            handler.post(runnable);
        }
    }

    @Override
    protected final void setActive(final boolean canRetry) {
        // Both the wrapper and the wrapped result are updated, because the runnables test the
        // wrapper's own active flag before delivering.
        super.setActive(canRetry);
        result.setActive(canRetry);
    }

    @Override
    public final void failureWithListCallback(final MessagingException exception, final long second,
            final long third, final int fourth, final int fifth, final ArrayList<Long> sixth) {
        // With a handler this returns at once; result.failureWithListCallback runs afterwards, and
        // only if isActive is still true at that moment.
        post(new ForwardFailureWithList(this, exception, second, third, fourth, fifth, sixth));
    }

    @Override
    public final void failureTwoLongsCallback(final MessagingException exception, final long second,
            final long third, final int fourth) {
        post(new ForwardFailureTwoLongs(this, exception, second, third, fourth));
    }

    @Override
    public final void otherFailureTwoLongsCallback(final MessagingException exception, final long second,
            final long third, final int fourth) {
        post(new ForwardOtherFailureTwoLongs(this, exception, second, third, fourth));
    }

    @Override
    public final void failureTwoLongsAndLongCallback(final MessagingException exception, final long second,
            final long third, final int fourth, final long fifth) {
        post(new ForwardFailureTwoLongsAndLong(this, exception, second, third, fourth, fifth));
    }

    @Override
    public final void failureThreeLongsCallback(final MessagingException exception, final long second,
            final long third, final long fourth, final int fifth) {
        post(new ForwardFailureThreeLongs(this, exception, second, third, fourth, fifth));
    }

    @Override
    public final void failureWithLongCallback(final MessagingException exception, final long second,
            final int third) {
        post(new ForwardFailureWithLong(this, exception, second, third));
    }

    @Override
    public final void longIntCallback(final long first, final int second) {
        post(new ForwardLongInt(this, first, second));
    }

    /**
     * Returns the same object that was passed to the constructor.
     */
    public final T getResult() {
        return result;
    }
}
