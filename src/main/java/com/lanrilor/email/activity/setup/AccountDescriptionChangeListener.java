/*
 * Keeps the account description preference, its summary and the saved setting in step when the
 * user edits it. When the entry is blank, the account's email address is used instead.
 */
package com.lanrilor.email.activity.setup;

import android.preference.Preference;
import android.text.TextUtils;

class AccountDescriptionChangeListener implements Preference.OnPreferenceChangeListener
    {
        final AccountSettingsFragment fragment;

        AccountDescriptionChangeListener(AccountSettingsFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            // Trimming first turns whitespace-only input such as "   " into "", which then takes
            // the email-address fallback.
            String summary = newValue.toString().trim();
            if (TextUtils.isEmpty(summary)) {
                summary = fragment.account.mEmailAddress;
            }

            fragment.accountDescriptionPref.setSummary(summary);
            fragment.accountDescriptionPref.setText(summary);
            fragment.save("account_description", summary);

            // Returning false stops the preference framework from storing newValue itself. The
            // trimmed or fallback text set above is what the preference keeps.
            return false;
        }

    }
