/*
 * Saves any changed preference value under that preference's own key.
 */
package com.lanrilor.email.activity.setup;

import android.preference.Preference;

class PreferenceChangeListener implements Preference.OnPreferenceChangeListener
    {
        final AccountSettingsFragment fragment;

        PreferenceChangeListener(AccountSettingsFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            fragment.save(preference.getKey(), newValue);
            // Unlike the change listeners that return false, returning true lets the framework
            // also store newValue in the preference.
            return true;
        }

    }
