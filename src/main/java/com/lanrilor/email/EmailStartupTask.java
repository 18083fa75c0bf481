/*
 * Runnable that calls initSecurity on the stored Email when run.
 */
package com.lanrilor.email;

class EmailStartupTask implements Runnable {
    final Email email;

    EmailStartupTask(Email email) {
        this.email = email;
    }

    @Override
    public void run() {
        email.initSecurity();
    }
}
