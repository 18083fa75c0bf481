/*
 * Provides an account authenticator for the "com.lanrilor.test_exchange" account type. onBind
 * returns the binder of a new EasTestAccountAuthenticator only for the account manager's
 * authenticator action. Its addAccount registers the account directly when the options hold a
 * username and password, storing a base64 SHA-256 hash of the password. Otherwise it returns an
 * intent to the account setup screen that carries the caller's response. All other authenticator
 * operations return null.
 */
package com.lanrilor.email.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.email.activity.setup.AccountSetupBasics;

/**
 * Authenticator for the "com.lanrilor.test_exchange" account type. Unlike EasAuthenticatorService,
 * it sets no sync options for the account it adds.
 */
public class EasTestAuthenticatorService extends Service {

    @Override
    public IBinder onBind(final Intent intent) {
        IBinder ret = null;
        // Any other action, including a null one, gets a null binder.
        if (AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction()))
            ret = (new EasTestAccountAuthenticator(this)).getIBinder();
        return ret;
    }

    class EasTestAccountAuthenticator extends AbstractAccountAuthenticator {

        public EasTestAccountAuthenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String
                accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
            Bundle ret = null;
            // Direct registration needs non-null options holding both the password key and
            // "username"; anything less falls through to the setup screen.
            if (options != null && options.containsKey(AccountManager.KEY_PASSWORD) && options
                    .containsKey("username")) {
                Account account = new Account(options.getString("username"),
                        "com.lanrilor.test_exchange");
                // Only the hashed value, produced by the crypto instance, is stored as the account
                // password.
                String password = MasterKeyManager.getAWCryptoInstance().hashSeedToBase64(options.getString
                        (AccountManager.KEY_PASSWORD), "SHA-256");

                AccountManager mgr = AccountManager.get(EasTestAuthenticatorService.this);
                // Adds the account with no user data and, unlike the main authenticator, changes
                // no sync settings.
                mgr.addAccountExplicitly(account, password, null);

                ret = new Bundle();
                ret.putString(AccountManager.KEY_ACCOUNT_NAME, "com.lanrilor.test_exchange");
            } else {
                ret = new Bundle();
                Intent intent = AccountSetupBasics.createSetupIntent(EasTestAuthenticatorService.this);
                // Passing the response lets the setup activity report its result to the account
                // manager.
                intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
                ret.putParcelable(AccountManager.KEY_INTENT, intent);
            }

            return ret;
        }

        /**
         * This and the following operations are not supported and return null.
         */
        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                Bundle options) {
            return null;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String s) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                String[] requestedFeatures) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                String authTokenType, Bundle options) {
            return null;
        }

    }
}
