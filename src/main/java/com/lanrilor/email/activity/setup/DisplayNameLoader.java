/*
 * Loads a display name in the background and shows it in the naming screen's name field.
 * doInBackground reads the display_name column of the first row at DISPLAY_NAME_URI, with no
 * selection or sort order. onSuccess then writes that string into nameView.
 */
package com.lanrilor.email.activity.setup;

import com.lanrilor.emailcommon.utility.EmailAsyncTask;
import com.lanrilor.emailcommon.utility.Utility;

class DisplayNameLoader extends EmailAsyncTask<Void, Void, String> {
    final AccountSetupNames activity;

    DisplayNameLoader(AccountSetupNames activity, EmailAsyncTask.Tracker callback) {
        super(callback);
        this.activity = activity;
    }

    @Override // com.lanrilor.emailcommon.utility.EmailAsyncTask
    protected String doInBackground(Void... params) {
        String[] projection = {"display_name"};
        String result = Utility.getFirstRowString(this.activity, AccountSetupNames.DISPLAY_NAME_URI, projection, null, null, null, 0);
        return result;
    }

    @Override // com.lanrilor.emailcommon.utility.EmailAsyncTask
    public void onSuccess(String result) {
        this.activity.nameView.setText(result);
    }
}
