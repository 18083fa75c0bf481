package com.lanrilor.email.service;

class MailServiceStopTask implements Runnable {
    final MailService service;

    MailServiceStopTask(MailService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The stop decision is left to MailService.stopIfIdle.
        MailService.stopIfIdle(service);
    }
}
