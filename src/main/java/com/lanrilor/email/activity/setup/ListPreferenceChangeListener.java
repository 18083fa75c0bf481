/*
 * Updates the fragment's list preference display after a choice, then saves the chosen value under
 * the key of the preference that fired.
 */
package com.lanrilor.email.activity.setup;

import android.preference.Preference;

class ListPreferenceChangeListener implements Preference.OnPreferenceChangeListener
    {
        final AccountSettingsFragment fragment;

        ListPreferenceChangeListener(AccountSettingsFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            String summary = newValue.toString();
            int index = fragment.listPref.findIndexOfValue(summary);

            fragment.listPref.setSummary(fragment.listPref.getEntries()[index]);
            fragment.listPref.setValue(summary);

            // The key comes from the passed preference, while the display updates above always
            // target fragment.listPref.
            fragment.save(preference.getKey(), newValue);
            // False stops the framework from storing the value, which setValue above has already
            // done.
            return false;
        }

    }
