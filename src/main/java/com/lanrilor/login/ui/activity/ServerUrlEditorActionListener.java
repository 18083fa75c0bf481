/*
 * Submits the server URL and group ID fields when the keyboard's Go or Next action fires on the
 * server URL screen.
 */
package com.lanrilor.login.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ServerUrlEditorActionListener implements TextView.OnEditorActionListener {

    final SDKServerURLActivity activity;

    ServerUrlEditorActionListener(SDKServerURLActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The content view must be visible, so keyboard actions while it is hidden fall through.
        // Returning true consumes the action, and false leaves it to the default IME handling.
        if ( (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT)
                && activity.contentView.getVisibility() == View.VISIBLE ) {
            activity.submitServerDetails(activity.serverUrlField.getEditText().getText().toString(),
                    activity.groupIdField.getEditText().getText().toString());
            return true;
        }
        return false;
    }
}
