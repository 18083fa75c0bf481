package com.lanrilor.email.service;

class MailServiceRefreshTask implements Runnable {
    final MailService service;

    MailServiceRefreshTask(MailService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Wraps refreshAccounts so it can be handed to a Runnable-based runner.
        service.refreshAccounts();
    }
}
