/*
 * Carries the arguments of one failureTwoLongsAndLongCallback, three longs and an int, from the
 * wrapper to its wrapped result.
 */
package com.lanrilor.email;

import com.lanrilor.emailcommon.mail.MessagingException;

class ForwardFailureTwoLongsAndLong implements Runnable {
    final long second, third;
    final int fourth;
    final long fifth;
    final MessagingException exception;
    final ControllerResultUiThreadWrapper wrapper;

    ForwardFailureTwoLongsAndLong(final ControllerResultUiThreadWrapper wrapper, final MessagingException exception,
            final long second, final long third, final int fourth, final long fifth) {
        this.wrapper = wrapper;
        this.exception = exception;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override public void run() {
        // The active flag is read when this runs, so a wrapper deactivated after posting skips the
        // delivery.
        if (wrapper.isActive()) {
            wrapper.result.failureTwoLongsAndLongCallback(exception, second, third, fourth, fifth);
        }
    }
}
