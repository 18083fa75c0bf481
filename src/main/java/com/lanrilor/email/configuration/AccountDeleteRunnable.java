/*
 * Deletes one account off the calling thread: run logs the id, then has the Controller built from
 * the binder's outer service delete the account with that id.
 */
package com.lanrilor.email.configuration;

import android.util.Log;

import com.lanrilor.email.Controller;

class AccountDeleteRunnable implements Runnable {
    final EmailConfigurationService.ConfigurationBinder service;
    final int accountId;

    AccountDeleteRunnable(EmailConfigurationService.ConfigurationBinder binder, int accountId) {
        this.service = binder;
        this.accountId = accountId;
    }

    @Override
    public void run() {
        Log.i("LanriLorEmail", "Deleting Account using id-" + accountId);
        Controller.getInstance(service.outerService).deleteAccount(accountId);
    }
}
