/*
 * Persists the quick response being edited in the dialog. An unsaved response is saved whole. A
 * saved one gets only its quickResponse column updated, using the text captured at construction.
 */
package com.lanrilor.email.activity.setup;

import android.content.ContentValues;
import android.content.Context;

class SaveQuickResponseRunnable implements Runnable {
    final Context context;
    final EditQuickResponseDialog dialog;
    final String quickResponse;

    SaveQuickResponseRunnable(EditQuickResponseDialog dialog, Context context, String quickResponse) {
        this.dialog = dialog;
        this.context = context;
        this.quickResponse = quickResponse;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.dialog.quickResponse.isSaved()) {
            this.dialog.quickResponse.save(this.context);
            return;
        }
        // Only this one column is written, so the other fields of the stored response stay as they
        // are.
        ContentValues cv = new ContentValues();
        cv.put("quickResponse", this.quickResponse);
        this.dialog.quickResponse.update(this.context, cv);
    }
}
