/*
 * Opens the do-not-disturb dialog when the preference is clicked. The dialog receives a
 * DonotDisturbSummaryCallback wrapping this listener. Text reported by the dialog's OK handler
 * therefore becomes the summary of the stored preference screen.
 */
package com.lanrilor.email.activity.setup;

import android.preference.Preference;
import android.preference.PreferenceScreen;

class DonotDisturbPreferenceListener implements Preference.OnPreferenceClickListener {
    final NotificationPreferenceFragment fragment;
    final PreferenceScreen screen;

    DonotDisturbPreferenceListener(NotificationPreferenceFragment fragment, PreferenceScreen screen) {
        this.fragment = fragment;
        this.screen = screen;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public boolean onPreferenceClick(Preference preference) {
        SummaryCallback summaryCallback = new DonotDisturbSummaryCallback(this);
        DonotDisturbDialogFragment dndDialog = new DonotDisturbDialogFragment(summaryCallback);
        dndDialog.show(this.fragment.getFragmentManager(), "Donot_disturb_frag_tag");
        // True marks the click as handled.
        return true;
    }
}
