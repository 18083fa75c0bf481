package com.lanrilor.email.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Error dialogs shown over an activity.
 */
public class ErrorDialogs
{
	/**
	 * Shows a dialog that can only be closed with its positive button, which runs {@code onDismiss}.
	 */
	public static void showErrorDialog(final Activity activity, final String title, final String positiveText,
			final String message, final Runnable onDismiss)
	{
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						onDismiss.run();
					}
				})
				.show();
	}
}
