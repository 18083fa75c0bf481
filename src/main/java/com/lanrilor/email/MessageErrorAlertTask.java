/*
 * Captures one error report (an exception with start, end and count values) and, when run, hands
 * it to the owner's listener as alertError.
 */
package com.lanrilor.email;

import com.lanrilor.emailcommon.mail.MessagingException;

class MessageErrorAlertTask implements Runnable {
    final MailSyncHost owner;

    final MessagingException exception;

    final long start;

    final long end;

    final int count;

    MessageErrorAlertTask(MailSyncHost owner, MessagingException exception, long start, long end, int count) {
        this.owner = owner;
        this.exception = exception;
        this.start = start;
        this.end = end;
        this.count = count;
    }

    @Override
    public void run() {
        // Checked at run time, so a report queued while the owner was active is dropped if it has
        // since become inactive.
        if(owner.isActive()) {
            owner.listener.alertError(exception, start, end, count);
        }
    }
}
