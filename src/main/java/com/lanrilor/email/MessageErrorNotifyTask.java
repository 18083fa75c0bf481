/*
 * Forwards a stored exception with start, end and count to the owner's listener through
 * notifyError, and skips delivery if the owner is no longer active at run time.
 */
package com.lanrilor.email;

import com.lanrilor.emailcommon.mail.MessagingException;

class MessageErrorNotifyTask implements Runnable {
    final MailSyncHost owner;

    final MessagingException exception;

    final long start;

    final long end;

    final int count;

    MessageErrorNotifyTask(MailSyncHost owner, MessagingException exception, long start, long end, int count) {
        this.owner = owner;
        this.exception = exception;
        this.start = start;
        this.end = end;
        this.count = count;
    }

    @Override
    public void run() {
        if (owner.isActive()) {
            owner.listener.notifyError(exception, start, end, count);
        }
    }
}
