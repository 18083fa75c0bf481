/*
 * Opens the priority senders list from the general preferences screen. It returns true so the
 * click counts as handled and default handling is skipped.
 */
package com.lanrilor.email.activity.setup;

import android.content.Intent;
import android.preference.Preference;

class PrioritySendersPreferenceListener implements Preference.OnPreferenceClickListener {
    final GeneralPreferences fragment;

    PrioritySendersPreferenceListener(GeneralPreferences fragment) {
        this.fragment = fragment;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public boolean onPreferenceClick(Preference preference) {
        Intent i = new Intent(this.fragment.getActivity(), PrioritySendersActivity.class);
        this.fragment.startActivity(i);
        return true;
    }
}
