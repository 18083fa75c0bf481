/*
 * Holds an exception, start, end, count and duration. When run, it delivers all five to the
 * owner's listener through notifyTimedError if the owner is still active.
 */
package com.lanrilor.email;

import com.lanrilor.emailcommon.mail.MessagingException;

class MessageErrorTimedTask implements Runnable {
    final MailSyncHost owner;

    final MessagingException exception;

    final long start;

    final long end;

    final int count;

    final long duration;

    MessageErrorTimedTask(MailSyncHost owner, MessagingException exception, long start, long end, int count, long duration) {
        this.owner = owner;
        this.exception = exception;
        this.start = start;
        this.end = end;
        this.count = count;
        this.duration = duration;
    }

    @Override
    public void run() {
        if (owner.isActive()) {
            owner.listener.notifyTimedError(exception, start, end, count, duration);
        }
    }
}
