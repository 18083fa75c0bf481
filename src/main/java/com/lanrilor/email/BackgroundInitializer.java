package com.lanrilor.email;

import android.content.Context;

import com.lanrilor.emailcommon.utility.BackgroundExecutor;

/**
 * Loads the app's preferences on a background thread at start, so the first reads on the main
 * thread do not wait for the disk.
 */
final class BackgroundInitializer {

    private BackgroundInitializer() {
    }

    static void start(final Context context) {
        BackgroundExecutor.execute(() -> MailPreferences.getInstance(context));
    }
}
