/*
 * Shows a template's restrictions as a read-only list in an alert dialog with an OK button, and
 * keeps one static reference to the most recently attached instance. When a new instance attaches,
 * the previous one is told through postUpdate, which posts an IrmDismissTask to the UI thread.
 */
package com.lanrilor.email.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;

import com.lanrilor.email.Email;
import com.lanrilor.email.R;
import com.lanrilor.emailcommon.AppLog;
import com.lanrilor.emailcommon.provider.model.Template;
import com.lanrilor.emailcommon.provider.model.TemplateUtils;

public class IRMRestrictionsDialog extends DialogFragment {
	
	private Template template;
	
	/**
	 * Shared by all instances and replaced on each attach, so only the latest attached instance is
	 * held.
	 */
	private static IRMRestrictionsDialog activeInstance;
	
	boolean destroyed;
	
	public static IRMRestrictionsDialog newInstance(Template template)
	{
		IRMRestrictionsDialog frag = new IRMRestrictionsDialog();
		frag.template = template;
		return frag;
	}
	
	/**
	 * Needs an attached activity because getActivity() is dereferenced directly; onAttach calls
	 * this on the previous instance before replacing it.
	 */
	final void postUpdate() {
        Activity a = getActivity();
        a.runOnUiThread(new IrmDismissTask(this));
    }
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only one instance is tracked at a time; notify the previously attached one
        if (activeInstance != null) {
            activeInstance.postUpdate();
        }
        activeInstance = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AppLog.DEBUG_LIFECYCLE && Email.debugLogging) {
            Log.d("MailClient", this.toString() + " onCreate");
        }
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity context = getActivity();
        String[] items = TemplateUtils.getItems(template, context);

        // The null item listener leaves the list entries display-only, so only the OK button
        // reacts to a tap.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(TemplateUtils.getTitle(context))
                .setItems(items, null)
                .setPositiveButton(R.string.okay_action, new IrmDialogClickListener(this))
                .setCancelable(true);
        return builder.create();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The check stops a detaching older instance from clearing a newer one that has already
        // replaced it.
        if (activeInstance == this) {
            activeInstance = null;
        }
    }
}
