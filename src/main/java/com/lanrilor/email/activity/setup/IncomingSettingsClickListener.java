/*
 * Preference click handler that sends the fragment's account to the controller's incoming-server
 * editor.
 */
package com.lanrilor.email.activity.setup;

import android.preference.Preference;

class IncomingSettingsClickListener implements Preference.OnPreferenceClickListener
    {
        final AccountSettingsFragment fragment;

        IncomingSettingsClickListener(AccountSettingsFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            fragment.controller.editIncoming(fragment.account);
            // True marks the click as handled, so the preference performs no default click action
            // such as launching its intent.
            return true;
        }

    }
