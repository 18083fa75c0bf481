/*
 * Runnable that passes its stored context to Email.updateAccountComponents when run.
 */
package com.lanrilor.email;

import android.content.Context;

final class EmailContextTask implements Runnable {
    final Context context;

    EmailContextTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Email.updateAccountComponents(context);
    }
}
