/*
 * Content observer that makes the account settings screen refresh whenever the observed content
 * changes.
 */
package com.lanrilor.email.activity.setup;

import android.database.ContentObserver;
import android.os.Handler;

class AccountSettingsObserver extends ContentObserver {
    final AccountSettings settings;
    AccountSettingsObserver(AccountSettings settings, Handler handler) {
        // The handler decides which thread onChange runs on, so refresh is called on that thread.
        super(handler);
        this.settings = settings;
    }

    @Override
    public void onChange(boolean selfChange) {
        settings.refresh();
    }
}
