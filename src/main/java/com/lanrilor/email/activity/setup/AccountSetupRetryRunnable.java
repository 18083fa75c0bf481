/*
 * AccountCreateCallback posts this onto the UI thread so that onAccountCreated runs there after a
 * successful add.
 */
package com.lanrilor.email.activity.setup;

class AccountSetupRetryRunnable implements Runnable {
    final AccountCreateCallback owner;

    AccountSetupRetryRunnable(AccountCreateCallback owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.options.onAccountCreated();
    }
}
