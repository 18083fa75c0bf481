package com.lanrilor.email.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Dialog shown when an unrecoverable error has occurred.
 * {@link #newInstance(String, String)} must be used to create a new instance.
 */
public class UnrecoverableErrorDialog extends DialogFragment
{
	/**
	 * Creates a new instance of this dialog
	 */
	public static UnrecoverableErrorDialog newInstance(final String title, final String message)
	{
		final UnrecoverableErrorDialog fragment = new UnrecoverableErrorDialog();
		final Bundle arguments = new Bundle();
		arguments.putString("Title", title);
		arguments.putString("Message", message);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Creating the dialog
		final Activity activity = this.getActivity();
		// Arguments exist only when created through newInstance; a plain constructor leaves them
		// null.
		final String title = this.getArguments().getString("Title");
		final String message = this.getArguments().getString("Message");
		final AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).create();
		alertDialog.setCanceledOnTouchOutside(true);

		return alertDialog;
	}
}
