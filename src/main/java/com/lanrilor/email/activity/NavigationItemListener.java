/*
 * Handles a choice from the compose action-bar navigation list. It maps the position to an action
 * name and asks the compose screen whether that action is permitted. If it is, it switches to that
 * action. If not, it shows the IRM restriction message and moves the selection back to the reply
 * action.
 */
package com.lanrilor.email.activity;

import android.app.ActionBar;

import com.lanrilor.email.Email;
import com.lanrilor.email.R;

class NavigationItemListener implements ActionBar.OnNavigationListener {
	
	final MessageCompose compose;
	
	NavigationItemListener(MessageCompose compose) {
		this.compose = compose;
	}
	
	@Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        String actionName = compose.actionAdapter.getAction(itemPosition);
        boolean isPermitted = compose.isActionPermitted(actionName);
        if (!isPermitted) {//IRM
            ErrorDialogs.showMessage(Email.getAppContext(), R.string.irm_restriction_msg);
            compose.getActionBar().setSelectedNavigationItem(
                    compose.actionAdapter.getPosition("com.lanrilor.email.intent.action.REPLY"));
        } else {
            compose.setAction(actionName);
        }
        // Returns true in both branches, so every selection counts as handled.
        return true;
    }
}
