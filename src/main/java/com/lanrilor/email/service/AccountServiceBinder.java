package com.lanrilor.email.service;

import android.accounts.AccountManager;
import android.os.Bundle;

import com.lanrilor.email.AlternateServiceChecker;
import com.lanrilor.email.MessageCounter;
import com.lanrilor.email.NotificationController;
import com.lanrilor.email.provider.AccountReconciler;
import com.lanrilor.emailcommon.DeviceInfo;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.service.IAccountService;
import com.lanrilor.emailcommon.utility.BackgroundExecutor;

import java.io.IOException;
import java.util.List;

class AccountServiceBinder extends IAccountService.Stub {

    final AccountService service;

    AccountServiceBinder(AccountService service) {
        super();
        this.service = service;
    }

    private List<Account> getAccounts(String protocol) {
        AccountLoader loader = new AccountLoader(service.context);
        return loader.loadAccounts();
    }

    @Override
    public Bundle getExchangeConfiguration(String protocol) {
        Bundle b = new Bundle();
        // The bundle carries a single boolean telling the caller whether alternate strings are in
        // use.
        b.putBoolean("com.lanrilor.email.EXCHANGE_CONFIGURATION_USE_ALTERNATE_STRINGS",
                AlternateServiceChecker.getInstance(service.context).isAlternate());
        return b;
    }

    @Override
    public String getAccountInfo() {
        String json = null;
        try {
            // The cleanup task is queued before the device info is read, so it may still be
            // running after this method returns.
            BackgroundExecutor.execute(new AccountCleanupTask(AccountServiceBinder.this));
            json = DeviceInfo.getDeviceInfo(service.context);
        } catch (IOException e) {}
        return json;
    }

    @Override
    public void startSync(long accountId) {
        NotificationController.getInstance(service.context).startSync(accountId);
    }

    @Override
    public void reconcileAccounts(String protocol, String protocolForEmailAccounts) {
        List<Account> exchangeAccounts = getAccounts(protocol);
        AccountManager accountManager = AccountManager.get(service.context);
        // System accounts of the given type are passed together with the provider accounts for
        // reconciliation.
        android.accounts.Account[] accountManagerAccounts =
                accountManager.getAccountsByType(protocolForEmailAccounts);
        AccountReconciler.reconcile(service.context, exchangeAccounts, accountManagerAccounts,
                service.context);
    }

    @Override
    public void stopSync(long accountId) {
        NotificationController.getInstance(service.context).stopSync(accountId);
    }

    @Override
    public int getMessageCount(long accountId) {
        MessageCounter counter = MessageCounter.getInstance(service.context);
        // The count is whatever MessageCounter holds for this account id.
        int count = counter.getCount(accountId);
        return count;
    }
}
