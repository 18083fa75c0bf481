/*
 * Copies a checkbox change onto the priority-sender vibrate preference and marks the notification
 * settings as changed.
 */
package com.lanrilor.email.activity.setup;

import android.preference.Preference;

class NotificationSecondCheckboxListener implements Preference.OnPreferenceChangeListener {
    final NotificationPreferenceFragment fragment;

    NotificationSecondCheckboxListener(NotificationPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object object) {
        boolean state = ((Boolean) object).booleanValue();
        this.fragment.prioritySenderVibratePreference.setChecked(state);
        this.fragment.settingsChanged = true;
        // Returning false leaves the clicked preference unchanged; only the priority-sender
        // vibrate checkbox moves.
        return false;
    }
}
