/*
 * Carries an exception, start and end values, a count, flags and a raw list of entries, and passes
 * all of them to the owner's listener through notifyErrorList when run.
 */
package com.lanrilor.email;

import com.lanrilor.emailcommon.mail.MessagingException;

import java.util.ArrayList;

class MessageErrorListTask implements Runnable {

    final MailSyncHost owner;

    final MessagingException exception;

    final long start;

    final long end;

    final int count;

    final int flags;

    final ArrayList entries;

    MessageErrorListTask(MailSyncHost owner, MessagingException exception, long start, long end, int count, int flags, ArrayList entries) {
        this.owner = owner;
        this.exception = exception;
        this.start = start;
        this.end = end;
        this.count = count;
        this.flags = flags;
        this.entries = entries;
    }

    @Override
    public void run() {
        // Nothing is delivered if the owner is inactive when the task runs. The entries list is
        // passed on as the same object reference.
        if (owner.isActive()) {
            owner.listener.notifyErrorList(exception, start, end, count, flags, entries);
        }
    }
}
