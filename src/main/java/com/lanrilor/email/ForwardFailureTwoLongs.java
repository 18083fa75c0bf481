/*
 * Carries the arguments of one failureTwoLongsCallback from the wrapper to its wrapped result,
 * possibly on another thread.
 */
package com.lanrilor.email;

import com.lanrilor.emailcommon.mail.MessagingException;

class ForwardFailureTwoLongs implements Runnable {
    final long second, third;
    final int fourth;
    final MessagingException exception;
    final ControllerResultUiThreadWrapper wrapper;
    ForwardFailureTwoLongs(final ControllerResultUiThreadWrapper wrapper,
            final MessagingException exception, final long second, final long third, final int fourth) {
        this.wrapper = wrapper;
        this.exception = exception;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override public void run() {
        // The flag is checked when run, not when posted, so deactivation in between drops the
        // call.
        if (wrapper.isActive()) {
            wrapper.result.failureTwoLongsCallback(exception, this.second, this.third, this.fourth);
        }
    }
}
