package com.lanrilor.email;

import com.lanrilor.emailcommon.provider.model.Account;

/**
 * Hands an account and a mailbox id to the controller for processing.
 */
class AccountActionTask implements Runnable {
    final Account account;
    final long key;
    final MessagingController controller;

    /**
     * The key is passed through as the mailbox id for processMailboxSynchronous.
     */
    AccountActionTask(MessagingController controller, Account account, long key) {
        this.controller = controller;
        this.account = account;
        this.key = key;
    }

    @Override
    public void run() {
        controller.processMailboxSynchronous(account, key);
    }
}
