/*
 * Carries the arguments of one failureWithListCallback, including the list of ids, from the
 * wrapper to its wrapped result.
 */
package com.lanrilor.email;

import com.lanrilor.emailcommon.mail.MessagingException;

import java.util.ArrayList;

class ForwardFailureWithList implements Runnable {
    final long second, third;
    final int fourth, fifth;
    /**
     * The list reference is kept as passed, so changes made to that list before this runs are seen
     * by the callback.
     */
    final ArrayList sixth;
    final MessagingException exception;
    final ControllerResultUiThreadWrapper wrapper;
    ForwardFailureWithList(final ControllerResultUiThreadWrapper wrapper,
            final MessagingException exception, final long second, final long third, final int fourth,
            final int fifth, final ArrayList sixth) {
        this.wrapper = wrapper;
        this.exception = exception;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override public void run() {
        // Nothing is delivered if the wrapper was deactivated after posting.
        if (wrapper.isActive()) {
            wrapper.result.failureWithListCallback(exception, this.second, this.third, this.fourth, this.fifth,
                    this.sixth);
        }
    }
}
