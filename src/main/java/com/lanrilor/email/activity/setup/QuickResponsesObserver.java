/*
 * Content observer that reloads the quick response list whenever the observed data changes. It
 * starts a new load task with the fragment's current context, account id, adapter, list view and
 * fragment manager.
 */
package com.lanrilor.email.activity.setup;

import android.database.ContentObserver;
import android.os.Handler;

class QuickResponsesObserver extends ContentObserver {
    final AccountSettingsEditQuickResponsesFragment fragment;
    QuickResponsesObserver(AccountSettingsEditQuickResponsesFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Fragment fields are read at each change, and each change starts its own task, so several
        // quick changes run several loads.
        new AccountSettingsEditQuickResponsesFragment.QuickResponseLoadTask(fragment.context,
                fragment.account.mId,
                fragment.adapter,
                fragment.listView,
                fragment.getFragmentManager(),
                null,
                true).execute();
    }
}
