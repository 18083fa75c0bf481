/*
 * Applies an edited account name to the preference display and to the saved settings, ignoring
 * input that is empty after trimming.
 */
package com.lanrilor.email.activity.setup;

import android.preference.Preference;
import android.text.TextUtils;

class AccountNameChangeListener implements Preference.OnPreferenceChangeListener
    {
        final AccountSettingsFragment fragment;

        AccountNameChangeListener(AccountSettingsFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            String summary = newValue.toString().trim();
            // Blank input skips all three updates, so the previous name stays shown and stored.
            if (!TextUtils.isEmpty(summary)) {
                fragment.accountNamePref.setSummary(summary);
                fragment.accountNamePref.setText(summary);
                fragment.save("account_name", summary);
            }
            // False in both branches keeps the framework from persisting the raw value, so only
            // the trimmed text set above is kept.
            return false;
        }

    }
