/*
 * Marks the notification settings as changed on any preference change, with no checks. It returns
 * true so the framework stores each new value as given.
 */
package com.lanrilor.email.activity.setup;

import android.preference.Preference;

class NotificationDirtyListener implements Preference.OnPreferenceChangeListener {
    final NotificationPreferenceFragment fragment;

    NotificationDirtyListener(NotificationPreferenceFragment from) {
        this.fragment = from;
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object object) {
        this.fragment.settingsChanged = true;
        return true;
    }
}
