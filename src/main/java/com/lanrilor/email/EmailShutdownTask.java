/*
 * Runnable that calls initSdkServices on the stored Email when run.
 */
package com.lanrilor.email;

class EmailShutdownTask implements Runnable {
    final Email email;

    EmailShutdownTask(Email email) {
        this.email = email;
    }

    @Override
    public void run() {
        email.initSdkServices();
    }
}
