/*
 * Updates the check-frequency list preference when a new value is picked. It shows the matching
 * entry label as the summary and saves the value.
 */
package com.lanrilor.email.activity.setup;

import android.preference.Preference;

class CheckFrequencyChangeListener implements Preference.OnPreferenceChangeListener
    {
        final AccountSettingsFragment fragment;

        CheckFrequencyChangeListener(AccountSettingsFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            String summary = newValue.toString();
            // Maps the chosen value to its position, so the human-readable entry at the same index
            // of the parallel entries array becomes the summary.
            int index = fragment.checkFrequencyPref.findIndexOfValue(summary);

            fragment.checkFrequencyPref.setSummary(fragment.checkFrequencyPref.getEntries()[index]);
            fragment.checkFrequencyPref.setValue(summary);

            // Saves the original newValue object, not the string form used for the lookup.
            fragment.save("account_check_frequency", newValue);
            // Returning false leaves the value set above as the only update.
            return false;
        }

    }
