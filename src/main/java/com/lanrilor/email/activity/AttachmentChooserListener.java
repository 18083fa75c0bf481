/*
 * Handles a tap in a chooser of share targets. It takes the target at the tapped index and binds
 * its intent to the target's package through Utility.withPackage. It then starts that intent from
 * the compose activity with request code 1, empties the shared list and dismisses the dialog.
 */
package com.lanrilor.email.activity;

import android.content.DialogInterface;

import com.lanrilor.email.utility.ShareTargets;
import com.lanrilor.emailcommon.utility.Utility;

import java.util.ArrayList;

class AttachmentChooserListener implements DialogInterface.OnClickListener {
	
	final MessageCompose compose;
	final ArrayList<ShareTargets.ShareTarget> list;
	
	AttachmentChooserListener(MessageCompose compose, ArrayList<ShareTargets.ShareTarget> list) {
		this.compose = compose;
		this.list = list;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
    	ShareTargets.ShareTarget target = list.get(which);
    	target.intent = Utility.withPackage(target.intent, target.packageName);
    	
    	compose.startActivityForResult(target.intent, 1);
    	list.clear();
    	dialog.dismiss();
    }
}
