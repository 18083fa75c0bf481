/*
 * A tap on any button of the restrictions dialog triggers the owning IRMRestrictionsDialog's
 * postUpdate. The clicked interface and button index are ignored.
 */
package com.lanrilor.email.activity;

import android.content.DialogInterface;

class IrmDialogClickListener implements DialogInterface.OnClickListener {
	final IRMRestrictionsDialog dialog;
	
	IrmDialogClickListener(IRMRestrictionsDialog dialog) {
		this.dialog = dialog;
	}

    @Override
    public void onClick(DialogInterface dialog, int btn) {
        this.dialog.postUpdate();
    }
}
