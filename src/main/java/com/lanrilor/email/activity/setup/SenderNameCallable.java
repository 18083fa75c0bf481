/*
 * Looks up the sender name of the default account and returns null when there is no default
 * account or it cannot be loaded; the lookup is exposed as a Callable so it can be handed to an
 * executor.
 */
package com.lanrilor.email.activity.setup;

import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.model.Account;

import java.util.concurrent.Callable;

class SenderNameCallable implements Callable {

    final AccountSetupBasics setupActivity;

    SenderNameCallable(AccountSetupBasics setupActivity) {
        this.setupActivity = setupActivity;
    }

    public String getDefaultSenderName() {
        String senderName = null;
        final AccountLoader loader = new AccountLoader(setupActivity);
        final long defaultAccountId = loader.getDefaultAccountId();
        // The check treats -1 as the value meaning no default account.
        if (defaultAccountId != -1L) {
            final Account account = loader.getAccount(defaultAccountId);
            if (account != null) {
                senderName = account.getSenderName();
            }
        }
        return senderName;
    }

    @Override
    public Object call() {
        return getDefaultSenderName();
    }
}
