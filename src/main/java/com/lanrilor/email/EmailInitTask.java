/*
 * Runnable that calls initializeAppState on the stored Email when run.
 */
package com.lanrilor.email;

class EmailInitTask implements Runnable {
    final Email email;

    EmailInitTask(Email email) {
        this.email = email;
    }

    @Override
    public void run() {
        email.initializeAppState();
    }
}
