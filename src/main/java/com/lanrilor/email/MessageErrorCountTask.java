/*
 * Carries an exception, a start value and a count, and forwards them to the owner's listener
 * through notifyErrorCount when run, but only while the owner reports itself active.
 */
package com.lanrilor.email;

import com.lanrilor.emailcommon.mail.MessagingException;

class MessageErrorCountTask implements Runnable {
    final MailSyncHost owner;

    final MessagingException exception;

    final long start;

    final int count;

    MessageErrorCountTask(MailSyncHost owner, MessagingException exception, long start, int count) {
        this.owner = owner;
        this.exception = exception;
        this.start = start;
        this.count = count;
    }

    @Override
    public void run() {
        if (owner.isActive()) {
            owner.listener.notifyErrorCount(exception, start, count);
        }
    }
}
