/*
 * Exposes an account authenticator for the "com.lanrilor.exchange" account type to the platform
 * account manager. When the service is bound with the authenticator action, createBinder hands out
 * the binder of a new EasAccountAuthenticator. That authenticator's addAccount can register the
 * account directly from a username and password in the options, storing a hash of the password and
 * making the calendar, contacts and email authorities syncable. Otherwise addAccount returns an
 * intent that opens the account setup screen. Calendar and contacts use either the platform
 * providers or the app's own providers, chosen by a sync mode taken from the options or, failing
 * that, from SettingsHelper. Every other authenticator operation returns null.
 */
package com.lanrilor.email.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.email.activity.setup.AccountSetupBasics;
import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.emailcommon.locked.LockSafeSystemTriggerService;

/**
 * Authenticator service for the "com.lanrilor.exchange" account type. Only the account framework's
 * authenticator action gets a binder.
 */
public class EasAuthenticatorService extends LockSafeSystemTriggerService {

    private static final String TAG = EasAuthenticatorService.class.getSimpleName();

    @Override
    protected Class getServiceClass() {
        return EasAuthenticatorService.class;
    }

    /**
     * Binding with any action other than the account manager's authenticator action gets a null
     * binder, so only the account framework receives an interface. A null action also goes to the
     * error branch, because equals is called on the constant.
     */
    @Override
    protected IBinder createBinder(final Intent intent) {
        IBinder ret = null;
        if (AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction())) {
            AppLog.log(getServiceClass().getSimpleName(), "EasAuthenticatorService.handleOnBind() - Action - "+intent.getAction());
            // A new authenticator is built for each bind, with this service as its context.
            ret = (new EasAccountAuthenticator(this)).getIBinder();
        } else {
            AppLog.error(TAG, "EasAuthenticatorService.handleOnBind() - Invalid Action - "+intent.getAction());
        }
        return ret;
    }

    class EasAccountAuthenticator extends AbstractAccountAuthenticator {

        /**
         * Holds the service passed in at construction; addAccount uses it to build a
         * SettingsHelper when the options lack the sync-mode keys.
         */
        private Context context;

        public EasAccountAuthenticator(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Takes one of two paths. When the options are non-null and hold both the password key and
         * "username", it creates and configures the account itself and returns a bundle naming the
         * account and its type. Otherwise it returns a bundle whose KEY_INTENT launches the setup
         * screen, so the caller shows UI instead.
         */
        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String
                accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
            Bundle ret = null;
            if (options != null && options.containsKey(AccountManager.KEY_PASSWORD) && options
                    .containsKey("username")) {
                Account account = new Account(options.getString("username"), "com.lanrilor.exchange");
                // The account is stored with a base64 SHA-256 hash of the given password, produced
                // by the crypto instance, not the plain text.
                String password = MasterKeyManager.getAWCryptoInstance().hashSeedToBase64(options.getString
                        (AccountManager.KEY_PASSWORD), "SHA-256");

                AccountManager mgr = AccountManager.get(EasAuthenticatorService.this);
                // Registers the account with no user data; the sync settings below refer to this
                // account and are applied after it exists.
                mgr.addAccountExplicitly(account, password, null);

                // A missing key counts as false, so "contacts" and "calendar" turn on automatic
                // sync only when present and true.
                boolean contactSync = options.containsKey("contacts") && options.getBoolean
                        ("contacts");
                boolean calendarSync = options.containsKey("calendar") && options.getBoolean
                        ("calendar");
                LanriLorEmailEnums.SyncingMode calendarSyncMode = LanriLorEmailEnums.SyncingMode.NONE;
                LanriLorEmailEnums.SyncingMode contactsSyncMode = LanriLorEmailEnums.SyncingMode.NONE;

                SettingsHelper settingsHelper = new SettingsHelper(context, 1);
                // The mode comes from the options only when both "calendar" and "awCalendar" are
                // present; if either is missing, the stored setting is used. For example, calendar
                // true and awCalendar false give NATIVE, so the platform calendar authority is set
                // up below.
                if (options.containsKey("calendar") && options.containsKey
                        ("awCalendar")) {
                    calendarSyncMode = getCalendarSyncMode
                            (options.getBoolean("calendar"), options.getBoolean("awCalendar"));
                } else {
                    calendarSyncMode = settingsHelper.getCalendarSyncMode();
                }
                // Contacts follow the same rule: both "contacts" and "awContact" must be present,
                // or the stored contacts mode applies.
                if (options.containsKey("contacts") && options.containsKey
                        ("awContact")) {
                    contactsSyncMode = getContactsSyncMode(options.getBoolean("contacts"),
                            options.getBoolean("awContact"));
                } else {
                    contactsSyncMode = settingsHelper.getContactsSyncMode();
                }

                // Only NATIVE uses the platform calendar authority. NONE and LANRILOR both fall to
                // the default and use the app's own provider. The authority is always marked
                // syncable, and calendarSync only controls automatic sync.
                switch (calendarSyncMode) {
                    case NATIVE:
                        ContentResolver.setIsSyncable(account, "com.android.calendar", 1);
                        ContentResolver.setSyncAutomatically(account, "com.android.calendar",
                                calendarSync);
                        break;

                    default:
                        ContentResolver.setIsSyncable(account, "com.lanrilor.calendar", 1);
                        ContentResolver.setSyncAutomatically(account, "com.lanrilor.calendar",
                                calendarSync);
                }

                // As with the calendar, only NATIVE selects the platform contacts authority. NONE
                // and LANRILOR both set up the app's contacts provider, which is always marked
                // syncable, with contactSync deciding automatic sync.
                switch (contactsSyncMode) {
                    case NATIVE:
                        ContentResolver.setIsSyncable(account, "com.android.contacts", 1);
                        ContentResolver.setSyncAutomatically(account, "com.android.contacts",
                                contactSync);
                        break;
                    default:
                        ContentResolver.setIsSyncable(account, "com.lanrilor.contactsprovider", 1);
                        ContentResolver.setSyncAutomatically(account, "com.lanrilor.contactsprovider",
                                contactSync);
                        break;
                }

                // Email always uses the app's email provider. It is made syncable in every case
                // and syncs automatically only when "email" is present and true.
                boolean emailSync = options.containsKey("email") && options
                        .getBoolean("email");
                ContentResolver.setIsSyncable(account, "com.lanrilor.email.provider", 1);
                ContentResolver.setSyncAutomatically(account, "com.lanrilor.email.provider", emailSync);
                // The name and type let the account manager report the added account to the
                // caller.
                ret = new Bundle();
                ret.putString(AccountManager.KEY_ACCOUNT_NAME, options.getString("username"));
                ret.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.lanrilor.exchange");
            } else {
                ret = new Bundle();
                Intent intent = AccountSetupBasics.createSetupIntent(EasAuthenticatorService.this);
                // The response travels with the setup intent so the setup activity can report the
                // outcome back to the account manager.
                intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
                ret.putParcelable(AccountManager.KEY_INTENT, intent);
            }
            return ret;
        }

        /**
         * In option keys: "contacts" false gives NONE whatever "awContact" says. "contacts" true
         * gives LANRILOR when "awContact" is true and NATIVE when it is false.
         */
        private LanriLorEmailEnums.SyncingMode getContactsSyncMode(boolean contactsSyncEnabled,
                boolean nativeContactsEnabled) {
            LanriLorEmailEnums.SyncingMode syncMode = LanriLorEmailEnums.SyncingMode.NONE;

            if (contactsSyncEnabled && nativeContactsEnabled) {
                syncMode = LanriLorEmailEnums.SyncingMode.LANRILOR;
            }
            else if (contactsSyncEnabled && !nativeContactsEnabled) {
                syncMode = LanriLorEmailEnums.SyncingMode.NATIVE;
            }
            return syncMode;
        }

        /**
         * The same mapping for the calendar: "calendar" false gives NONE. Otherwise "awCalendar"
         * true gives LANRILOR and false gives NATIVE.
         */
        private LanriLorEmailEnums.SyncingMode getCalendarSyncMode(boolean calendarSyncEnabled,
                boolean nativeCalendarEnabled) {
            LanriLorEmailEnums.SyncingMode syncMode = LanriLorEmailEnums.SyncingMode.NONE;

            if (calendarSyncEnabled && nativeCalendarEnabled) {
                syncMode = LanriLorEmailEnums.SyncingMode.LANRILOR;
            }
            else if (calendarSyncEnabled && !nativeCalendarEnabled) {
                syncMode = LanriLorEmailEnums.SyncingMode.NATIVE;
            }
            return syncMode;
        }

        /**
         * This and the remaining authenticator operations return null; only addAccount does any
         * work.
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
