package com.lanrilor.emailcommon.provider;

import android.content.Context;
import android.database.Cursor;

import com.lanrilor.emailcommon.provider.model.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the accounts that EmailProvider stores.
 */
public class AccountLoader {

    public static final android.net.Uri CONTENT_URI = Account.CONTENT_URI;

    /** The columns of the Account table, in table order. */
    public static final String[] CONTENT_PROJECTION = new String[]{"_id", "displayName", "emailAddress", "syncKey",
            "syncLookback", "syncInterval", "hostAuthKeyRecv", "hostAuthKeySend", "flags", "isDefault", "compatibilityUuid",
            "senderName", "ringtoneUri", "protocolVersion", "newMessageCount", "securityFlags", "securitySyncKey", "signature",
            "policyKey", "notifiedMessageId", "notifiedMessageCount", "calSyncLookback", "serverType"};

    private final Context context;

    public AccountLoader(Context context) {
        this.context = context;
    }

    private List<Account> query(String selection, String[] selectionArgs) {
        List<Account> accounts = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CONTENT_URI, null, selection, selectionArgs, "_id ASC");
        if (cursor == null) {
            return accounts;
        }
        try {
            while (cursor.moveToNext()) {
                Account account = new Account();
                account.restore(cursor);
                accounts.add(account);
            }
        } finally {
            cursor.close();
        }
        return accounts;
    }

    public List<Account> getAccounts() {
        return query(null, null);
    }

    public Account getAccount(long accountId) {
        List<Account> accounts = query("_id=?", new String[]{Long.toString(accountId)});
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /**
     * @return the account marked as default, else the first one, or null when there is none
     */
    public Account getAccount() {
        List<Account> accounts = query("isDefault=1", null);
        if (accounts.isEmpty()) {
            accounts = getAccounts();
        }
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /**
     * @return the number of stored accounts
     */
    public int getAccountInfo() {
        return getAccounts().size();
    }

    /**
     * @return true when the account's policy asks for manual sync while roaming
     */
    public boolean requiresManualSync(Account account) {
        Policy policy = Policy.restorePolicyWithId(context, account.mPolicyKey);
        return policy != null && policy.mRequireManualSyncWhenRoaming;
    }

    /**
     * Finds the account whose receive server is the host (ignoring case) and whose login is the
     * user, leaving out the account with the id excludeId.
     */
    public Account findAccount(long excludeId, String host, String user) {
        for (Account account : getAccounts()) {
            if (account.mId == excludeId) {
                continue;
            }
            HostAuth recvAuth = account.getOrCreateHostAuthRecv(context);
            if (host != null && host.equalsIgnoreCase(recvAuth.mAddress) && user != null && user.equals(recvAuth.mLogin)) {
                return account;
            }
        }
        return null;
    }
}
