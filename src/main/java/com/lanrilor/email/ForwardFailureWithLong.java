/*
 * Carries one failureWithLongCallback's exception, long and int from the wrapper to its wrapped
 * result.
 */
package com.lanrilor.email;

import com.lanrilor.emailcommon.mail.MessagingException;

class ForwardFailureWithLong implements Runnable {
    final long second;
    final int third;
    final MessagingException exception;
    final ControllerResultUiThreadWrapper wrapper;
    ForwardFailureWithLong(final ControllerResultUiThreadWrapper wrapper,
            final MessagingException exception, final long second, final int third) {
        this.wrapper = wrapper;
        this.exception = exception;
        this.second = second;
        this.third = third;
    }

    @Override public void run() {
        // The active flag is read at run time, so a deactivated wrapper drops the call.
        if (wrapper.isActive()) {
            wrapper.result.failureWithLongCallback(exception, this.second, this.third);
        }
    }
}
