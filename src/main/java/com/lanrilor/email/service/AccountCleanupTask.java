package com.lanrilor.email.service;

import com.lanrilor.email.Email;

class AccountCleanupTask implements Runnable {

    final AccountServiceBinder owner;

    AccountCleanupTask(AccountServiceBinder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Start the Exchange service, then update the controller state
        EmailServiceFactory factory = new EmailServiceFactory();
        // The Exchange service is started first, then the controller state is updated. Both calls
        // run on the background executor.
        factory.startExchangeService(owner.service.context);

        Email.updateControllerState(owner.service.context);
    }
}
