/*
 * Dialog click listener whose onClick does nothing with the dialog or the index.
 */
package com.lanrilor.email.utility;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// NoOp
	}

}
