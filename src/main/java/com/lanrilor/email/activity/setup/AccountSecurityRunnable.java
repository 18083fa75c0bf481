/*
 * Runnable that applies the security policy to one account, identified by its id, when it is run.
 */
package com.lanrilor.email.activity.setup;

import com.lanrilor.email.SecurityPolicy;
import com.lanrilor.emailcommon.provider.model.Account;

class AccountSecurityRunnable implements Runnable
    {
        final AccountSecurity security;
        final SecurityPolicy policy;
        final Account account;

        AccountSecurityRunnable(AccountSecurity security, SecurityPolicy policy, Account account)
        {
            this.security = security;
            this.policy = policy;
            this.account = account;
        }

        @Override
        public void run()
        {
            // Only the account id is passed, and it is read when run executes rather than at
            // construction.
            policy.enforceOn(account.mId);
        }
    }
