/*
 * Carries the arguments of one failureThreeLongsCallback from the wrapper to its wrapped result,
 * possibly on the handler's thread.
 */
package com.lanrilor.email;

import com.lanrilor.emailcommon.mail.MessagingException;

class ForwardFailureThreeLongs implements Runnable {
    final long second, third, fourth;
    final int fifth;
    final MessagingException exception;
    final ControllerResultUiThreadWrapper wrapper;

    ForwardFailureThreeLongs(final ControllerResultUiThreadWrapper wrapper, final MessagingException exception,
            final long second, final long third, final long fourth, final int fifth) {
        this.wrapper = wrapper;
        this.exception = exception;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override public void run() {
        // The active flag is read at run time, so a wrapper deactivated after posting drops this
        // callback.
        if (wrapper.isActive()) {
            wrapper.result.failureThreeLongsCallback(exception, second, third, fourth, fifth);
        }
    }
}
