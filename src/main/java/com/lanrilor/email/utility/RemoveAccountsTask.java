/*
 * Removes every AccountManager account of the app's Exchange type one at a time, waiting for each
 * removal result; it runs on a background thread during the full wipe because getResult blocks.
 */
package com.lanrilor.email.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.util.Log;

import com.lanrilor.email.Email;

import java.io.IOException;

final class RemoveAccountsTask implements Runnable {
    @Override
    public void run() {
        final AccountManager accountManager = AccountManager.get(Email.getAppContext());
        Account[] accounts = accountManager.getAccountsByType("com.lanrilor.exchange");
        for (int i = 0; i < accounts.length; i++) {
            AccountManagerFuture<Boolean> accountRemoveFuture = AccountManager.get(Email.getAppContext()).removeAccount(accounts[i], null, null);
            try {
                // A false result or an exception for one account is logged and the loop moves on,
                // so one failure does not stop the remaining removals.
                if (!accountRemoveFuture.getResult()) {
                    Log.e("LanriLorEmail", "Wiping email, account manager account is not removed due to" +
                            "  blocking result returned false!");
                }
            } catch (AuthenticatorException | OperationCanceledException | IOException e) {
                Log.e("LanriLorEmail", "Wiping email, unable to remove account in account manager!", e);
            }
        }
    }
}
