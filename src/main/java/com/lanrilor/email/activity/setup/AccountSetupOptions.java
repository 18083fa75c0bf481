/*
 * Final screen of account setup, where the user picks check frequency, the sync window (EAS only),
 * notifications, default account, what to sync and background attachments for the account held in
 * SetupData. onCreate fills the controls from that shared account and its receive protocol, and
 * saveAccountSettings (on Next, or at once for auto setup) writes the choices back into the same
 * account and starts AccountSetupFinishRunnable in the background. finishAccountSetup then reports
 * success to any pending AccountAuthenticatorResponse, clears the incomplete flag and commits the
 * account. If a security hold is set it opens AccountSecurity; otherwise, or once that screen
 * returns, AccountSetupCompleteRunnable is queued.
 */
package com.lanrilor.email.activity.setup;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.lanrilor.email.R;
import com.lanrilor.email.activity.ActivityHelper;
import com.lanrilor.email.activity.ErrorDialogs;
import com.lanrilor.emailcommon.provider.HostAuth;
import com.lanrilor.emailcommon.provider.Policy;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.service.SyncWindow;
import com.lanrilor.emailcommon.utility.BackgroundExecutor;

public class AccountSetupOptions extends AccountSetupActivity implements View.OnClickListener
{
    /**
     * Each sync-window option's value is compared with this to find the row to preselect.
     */
    private static final int defaultSyncLookbackValue = SyncWindow.SYNC_WINDOW_AUTO.getValue();
    private Spinner checkFrequencySpinner;
    private Spinner syncWindowSpinner;
    private CheckBox notifyCheckBox;
    private CheckBox defaultAccountCheckBox;
    private CheckBox syncCalendarCheckBox;
    private CheckBox syncContactsCheckBox;
    private CheckBox syncEmailCheckBox;
    private CheckBox backgroundAttachmentsCheckBox;
    private View syncWindowRow;
    /**
     * Set after the first Next click, so later clicks neither save again nor start a second
     * background finish.
     */
    private boolean setupSubmitted = false;
    AccountManagerCallback<Bundle> accountManagerCallback = new AccountCreateCallback(this);

    /**
     * Shows the sync window row and fills its spinner, limited by the policy's maximum lookback.
     */
    private void loadSyncWindowOptions() {
        // This row's visibility is also what saveAccountSettings checks to decide whether to store
        // a sync lookback.
        syncWindowRow.setVisibility(View.VISIBLE);
        CharSequence[] minLbValues = getResources().getTextArray(R.array.account_settings_mail_window_values);
        CharSequence[] minLbEntries = getResources().getTextArray(R.array.account_settings_mail_window_entries);

        int selectedPosition = -1;
        // Example: a policy with mMaxEmailLookback 3 gives posMax 4, so only entries 0 to 3 are
        // offered; with no policy or a zero limit, every entry is offered.
        int posMax = minLbEntries.length;
        Policy policy = SetupData.getAccount().mPolicy;
        if (policy != null) {
            int policyMaxLookback = policy.mMaxEmailLookback;
            if (policyMaxLookback != 0) {
                posMax = policyMaxLookback + 1;
            }
        }
        SpinnerOption[] mwoItems = new SpinnerOption[posMax];
        for (int pos = 0; pos < posMax; pos ++) {
            // Values and entries are read as parallel arrays, and each value string is parsed as a
            // decimal integer.
            int value = Integer.valueOf(minLbValues[pos].toString());
            mwoItems[pos] = new SpinnerOption(value, minLbEntries[pos].toString());
            if (value == defaultSyncLookbackValue) {
                selectedPosition = pos;
            }
        }
        ArrayAdapter<SpinnerOption> windowAdapter = new ArrayAdapter<SpinnerOption>(this, android.R.layout.simple_spinner_item, mwoItems);
        windowAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        syncWindowSpinner.setAdapter(windowAdapter);
        // The account's current lookback is selected first, then replaced by the default option's
        // position whenever that option is among the offered rows.
        SpinnerOption.selectByValue(syncWindowSpinner, SetupData.getAccount().getSyncLookback());
        if (selectedPosition >= 0) {
            syncWindowSpinner.setSelection(selectedPosition);
        }
    }

    private void saveAccountSettings() {
        Account setupAccount = SetupData.getAccount();

        // An account that is already saved is left untouched: no settings are written and no
        // background finish is started.
        if (setupAccount.isSaved()) {
            Log.i("MailClient", "Account already present Loading account Details");
            return;
        }

        setupAccount.setDisplayName(setupAccount.getEmailAddress());

        int accountFlags = setupAccount.getFlags();
        // Clear the notify (0x1) and background attachments (0x100) flags
        accountFlags &= ~0x101;


        if (notifyCheckBox.isChecked()) {
            accountFlags |= 0x1;
        }

        if (backgroundAttachmentsCheckBox.isChecked()) {
            accountFlags |= 0x100;
        }
        setupAccount.setFlags(accountFlags);

        SpinnerOption checkInterval = (SpinnerOption)checkFrequencySpinner.getSelectedItem();
        // SpinnerOption values were built from Integer objects in onCreate, so this cast holds.
        setupAccount.setSyncInterval((Integer)checkInterval.value);

        // Only this class's loadSyncWindowOptions shows the row, and onCreate calls it for EAS
        // accounts only, so a lookback is written for those.
        if (syncWindowRow.getVisibility() == View.VISIBLE) {
            SpinnerOption syncInterval = (SpinnerOption)syncWindowSpinner.getSelectedItem();
            setupAccount.setSyncLookback((Integer)syncInterval.value);
        }

        setupAccount.setDefaultAccount(defaultAccountCheckBox.isChecked());

        if (setupAccount.mHostAuthRecv == null) {
            Log.i("MailClient", "in AccountSetupOptions with null mHostAuthRecv.");
            throw new IllegalStateException("in AccountSetupOptions with null mHostAuthRecv");
        }

        // Incomplete flag, cleared again when the setup finishes
        setupAccount.mFlags |= 0x10;

        boolean syncEmail = syncEmailCheckBox.isChecked();
        // Contacts and calendar sync stay false for non-EAS accounts, whatever their checkboxes
        // say.
        boolean syncCalendar = false;
        boolean syncContacts = false;
        HostAuth hostAuth = setupAccount.getOrCreateHostAuthRecv(this);
        if("eas".equals(hostAuth.mProtocol)) {
            // EAS accounts have additional settings
            if (SetupData.getPolicy() != null) {
                Log.i("MailClient", "in AccountSetupOptions " +
                        "Setting pliocy is." + SetupData.getPolicy().toString());
                // Security hold flag
                setupAccount.mFlags |= 0x20;
                setupAccount.mPolicy =  SetupData.getPolicy();
            }

            syncContacts = syncContactsCheckBox.isChecked();
            syncCalendar = syncCalendarCheckBox.isChecked();
        }
        // The finish work runs off the UI thread and receives this activity together with the
        // three sync choices.
        BackgroundExecutor.runInBackground(new AccountSetupFinishRunnable(this, setupAccount,
                syncEmail, syncCalendar, syncContacts));
    }

    /**
    * Posts the dialog with the given id and arguments to the UI thread.
    *
    * @param id The id for the dialog to be shown
    * @param args the dialog arguments
    */
    private void runOnUi(int id, Object... args) {
        // Wrapping the dialog in a runnable posted to the UI thread lets it be requested from
        // background work.
        runOnUiThread(new AccountSetupFailureDialogRunnable(this, id, args));
    }

    public static void start(Activity activity) {
        Intent i = new Intent(activity, AccountSetupOptions.class);
        activity.startActivity(i);
    }

    final void finishAccountSetup() {

        // Success is reported first and the response is then cleared, so the later finish()
        // override does not also report the setup as canceled.
        AccountAuthenticatorResponse response = SetupData.getAccountAuthenticatorResponse();
        if (response != null) {
            response.onResult(null);
            SetupData.setAccountAuthenticatorResponse(null);
        }
        // Clear incomplete flag (which was set earlier when account was first created)
        Account account = SetupData.getAccount();
        // The incomplete bit is cleared before the commit, so the stored account no longer carries
        // it.
        account.mFlags &= ~0x10;
        AccountSettingsUtils.commitSettings(this, account);

        // If there is security hold on the account then redirect the user to the security screen.
        if ((account.mFlags & 0x20) != 0) {
            Intent securityIntent = AccountSecurity.createIntent(this, account.mId, false);
            // onActivityResult ignores both the request code and the result and calls
            // completeSetup, so completion follows the security screen whatever its outcome.
            startActivityForResult(securityIntent, 1);
        } else {
            completeSetup();
        }

    }

    /**
     * Hands a new runnable that handles the account setup completion to the executor
     */
    private void completeSetup() {
        BackgroundExecutor.runDeferred(new AccountSetupCompleteRunnable(this));
    }

    @Override
    public void finish() {
        // A response still pending here means the flow never reached finishAccountSetup, so the
        // authenticator caller is told the setup was canceled.
        AccountAuthenticatorResponse response = SetupData.getAccountAuthenticatorResponse();
        if (response != null) {
            response.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            SetupData.setAccountAuthenticatorResponse(null);
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Complete the account creation flow here.
        completeSetup();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // Stops repeated taps on Next from saving the account and starting the finish work
                // more than once.
                if (!setupSubmitted) {
                    saveAccountSettings();
                    setupSubmitted = true;
                }
                break;
            case R.id.previous:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);
        setContentView(R.layout.account_setup_options);
        checkFrequencySpinner = (Spinner)ErrorDialogs.findView(this, R.id.account_check_frequency);
        syncWindowSpinner = (Spinner)ErrorDialogs.findView(this, R.id.account_sync_window);
        defaultAccountCheckBox = (CheckBox)ErrorDialogs.findView(this, R.id.account_default);
        notifyCheckBox = (CheckBox)ErrorDialogs.findView(this, R.id.account_notify);
        syncContactsCheckBox = (CheckBox) ErrorDialogs.findView(this, R.id.account_sync_contacts);
        syncCalendarCheckBox = (CheckBox) ErrorDialogs.findView(this, R.id.account_sync_calendar);
        syncEmailCheckBox = (CheckBox) ErrorDialogs.findView(this, R.id.account_sync_email);
        // Email sync and background attachments start checked every time the screen is created.
        syncEmailCheckBox.setChecked(true);
        backgroundAttachmentsCheckBox = (CheckBox)ErrorDialogs.findView(this, R.id.account_background_attachments);
        backgroundAttachmentsCheckBox.setChecked(true);

        View previous = ErrorDialogs.findView(this, R.id.previous);
        previous.setOnClickListener(this);

        View next = ErrorDialogs.findView(this, R.id.next);
        next.setOnClickListener(this);

        syncWindowRow = ErrorDialogs.findView(this, R.id.account_sync_window_row);

        //Adding values to the spinners
        Account setupAccount = SetupData.getAccount();
        final HostAuth hostAuth = setupAccount.getOrCreateHostAuthRecv(this);

        // A missing HostAuth yields an empty protocol, so neither the EAS nor the POP3 branches
        // below apply and the normal frequency arrays are used.
        String protocol = (hostAuth != null)? hostAuth.mProtocol: "";

        int frequencyValues;
        int frequencyEntries;
        // EAS accounts use the push variant of the frequency arrays.
        if ("eas".equals(protocol)) {
            frequencyValues = R.array.account_settings_check_frequency_values_push;
            frequencyEntries = R.array.account_settings_check_frequency_entries_push;
        } else {
            frequencyValues = R.array.account_settings_check_frequency_values;
            frequencyEntries = R.array.account_settings_check_frequency_entries;
        }
        CharSequence[] entryValues = getResources().getTextArray(frequencyValues);
        CharSequence[] entries = getResources().getTextArray(frequencyEntries);
        SpinnerOption[] checkFrequencies = new SpinnerOption[entries.length];
        // The arrays are read in parallel, with the length taken from entries, so the values array
        // needs at least as many items.
        for (int i = 0; i < entries.length; i++) {
            checkFrequencies[i] = new SpinnerOption(
                    Integer.valueOf(entryValues[i].toString()), entries[i].toString());
        }
        ArrayAdapter<SpinnerOption> checkFrequenciesAdapter = new ArrayAdapter<SpinnerOption>(this,
                android.R.layout.simple_spinner_item, checkFrequencies);
        checkFrequenciesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        checkFrequencySpinner.setAdapter(checkFrequenciesAdapter);

        if ("eas".equals(protocol)) {
            loadSyncWindowOptions();
        }

        // The box is only ever checked here, never cleared, and is checked when either the account
        // or SetupData marks it as the default.
        if (setupAccount.mIsDefault || SetupData.isDefault()) {
            defaultAccountCheckBox.setChecked(true);
        }
        notifyCheckBox.setChecked((setupAccount.getFlags() & 0x1) != 0);
        // Runs after setAdapter, because the selection is looked up among the adapter's options.
        SpinnerOption.selectByValue(checkFrequencySpinner, setupAccount.getSyncInterval());

        // Contacts and calendar sync are offered only for EAS accounts
        if ("eas".equals(protocol)) {
            syncContactsCheckBox.setVisibility(View.VISIBLE);
            syncContactsCheckBox.setChecked(true);
            syncCalendarCheckBox.setVisibility(View.VISIBLE);
            syncCalendarCheckBox.setChecked(true);
            ErrorDialogs.setViewVisibility(this, R.id.account_sync_contacts_divider, View.VISIBLE);
            ErrorDialogs.setViewVisibility(this, R.id.account_sync_calendar_divider, View.VISIBLE);
        }

        // Background attachments are hidden for POP3 accounts
        if ("pop3".equals(protocol)) {
            // Only the checkbox is hidden; it stays checked from earlier in this method, so
            // saveAccountSettings still sets the background-attachments bit for POP3 accounts.
            backgroundAttachmentsCheckBox.setVisibility(View.GONE);
            ErrorDialogs.setViewVisibility(this, R.id.account_background_attachments_divider,
                    View.GONE);
        }
        // In auto setup, or in this flow mode, the settings just loaded are saved at once without
        // waiting for Next.
        if (SetupData.isAutoSetup() || SetupData.getFlowMode() == 4) {
            saveAccountSettings();
        }
    }
}
