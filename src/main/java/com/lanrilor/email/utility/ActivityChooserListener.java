/*
 * Handles clicks in a dialog and launches the chosen app. The clicked index picks a toast label
 * from labels and a package from appInfos, and that package is set on the shared intent before it
 * is started. Only the DEFAULT input variant does anything; BUNDLEOPTION clicks are ignored.
 */
package com.lanrilor.email.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;

final class ActivityChooserListener implements DialogInterface.OnClickListener {

	Context context;
	Intent intent;
	AWIntentAmbiguityResolver.StartActivityType startType;
	AWIntentAmbiguityResolver.StartActivityInputVariant inputVariant;
	int requestCode;
	/**
	 * This is a raw list, expected to hold AWApplicationInfo entries in the same order as labels,
	 * since both are indexed by which.
	 */
	ArrayList appInfos;
	String[] labels;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (startType) {
		case STARTACTIVITY: {
			switch (inputVariant) {
				case DEFAULT:
					Toast.makeText(context, labels[which], Toast.LENGTH_SHORT).show();
					intent.setPackage(((AWIntentAmbiguityResolver.AWApplicationInfo) appInfos.get(which)).packageName);
					context.startActivity(intent);
					break;
	
				default:
					break;
			}
			break;
		}
		case STARTACTIVITYFORRESULT: {
			switch (inputVariant) {
				case DEFAULT:
					Toast.makeText(context, labels[which], Toast.LENGTH_SHORT).show();
					// startActivityForResult needs an Activity, so with any other Context nothing
					// is started, though the toast above still shows.
					if (context instanceof Activity) {
						intent.setPackage(((AWIntentAmbiguityResolver.AWApplicationInfo) appInfos.get(which)).packageName);
						((Activity) context).startActivityForResult(intent, requestCode);
					}
					break;
	
				default:
					break;
			}
			break;
		}
		
		default: {
			break;
		}
		}
	}

}
