/*
 * Saves mailbox settings on each preference change. It marks the settings dirty, optionally logs,
 * saves, and then refreshes the summaries.
 */
package com.lanrilor.email.activity.setup;

import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;

import com.lanrilor.email.Email;
import com.google.common.base.Objects;

class MailboxSettingsChangeListener implements Preference.OnPreferenceChangeListener {
    final MailboxSettings settings;

    MailboxSettingsChangeListener(MailboxSettings settings) {
        this.settings = settings;
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean handled = true;
        if (preference instanceof ListPreference) {
            ListPreference listPref = (ListPreference) preference;
            // Reselecting the current list value returns false, so nothing is saved or marked
            // changed.
            if (Objects.equal(listPref.getValue(), newValue)) {
                return false;
            }
            // The value is set here by hand; returning true then also lets the framework apply it.
            listPref.setValue((String) newValue);
        }
        this.settings.settingsChanged = true;
        if (Email.debugLogging) {
            Log.i("LanriLorEmail", "Setting changed");
        }
        this.settings.saveSettings();
        this.settings.updateSummaries();
        return handled;
    }
}
