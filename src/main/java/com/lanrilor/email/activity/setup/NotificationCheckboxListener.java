/*
 * Copies a checkbox change onto the account vibrate preference and marks the notification settings
 * as changed.
 */
package com.lanrilor.email.activity.setup;

import android.preference.Preference;

class NotificationCheckboxListener implements Preference.OnPreferenceChangeListener {
    final NotificationPreferenceFragment fragment;

    NotificationCheckboxListener(NotificationPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object object) {
        boolean state = ((Boolean) object).booleanValue();
        this.fragment.accountVibratePreference.setChecked(state);
        this.fragment.settingsChanged = true;
        // Returning false leaves the clicked preference's own value unchanged; only the vibrate
        // checkbox takes the new state.
        return false;
    }
}
