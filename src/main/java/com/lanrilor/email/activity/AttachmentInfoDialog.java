/*
 * Builds an information dialog about an attachment from a bit set of flags. The static factory
 * picks a title, a message and an optional settings action from the flags and stores them as
 * fragment arguments. onCreateDialog later reads those arguments back to build an AlertDialog, so
 * the content survives re-creation of the fragment. Both buttons share one IntentClickListener
 * built from the stored intent.
 */
package com.lanrilor.email.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.lanrilor.email.R;

public class AttachmentInfoDialog extends DialogFragment {

    /**
     * The bits are tested in a fixed order: 1, 0x20, 4, 8, 0x10, then 2. The first set bit decides
     * the whole dialog and later bits are ignored. For example, flags 0x0A (8 and 2) take the
     * sideload branch with the security settings action, never the Wi-Fi one. With none of these
     * bits set, the default title and the unknown message are used.
     */
    public static AttachmentInfoDialog create(Context context, int flags) {
        Resources res = context.getResources();
        String title;
        String bodyText;
        // Only the branches for bits 8 and 2 assign these, so every other case stores null text
        // and a null intent.
        String actionText = null;
        Intent actionIntent = null;
        if ((flags & 1) != 0) {
            title = res.getString(R.string.attachment_info_dialog_default_title);
            bodyText = res.getString(R.string.attachment_info_malware);
        } else if ((flags & 0x20) != 0) {
            title = res.getString(R.string.attachment_info_dialog_default_title);
            bodyText = res.getString(R.string.attachment_info_policy);
        } else if ((flags & 4) != 0) {
            title = res.getString(R.string.attachment_info_dialog_default_title);
            bodyText = res.getString(R.string.attachment_info_no_intent);
        } else if ((flags & 8) != 0) {
            title = res.getString(R.string.attachment_info_dialog_default_title);
            bodyText = res.getString(R.string.attachment_info_sideload_disabled);
            actionText = res.getString(R.string.attachment_info_application_settings);
            actionIntent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
            // NEW_TASK together with CLEAR_TASK launches settings as the root of a fresh task,
            // clearing any activities already in that task.
            actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if ((flags & 0x10) != 0) {
            title = res.getString(R.string.attachment_info_dialog_default_title);
            bodyText = res.getString(R.string.attachment_info_apk_install_disabled);
        } else if ((flags & 2) != 0) {
            title = res.getString(R.string.attachment_info_dialog_wifi_title);
            bodyText = res.getString(R.string.attachment_info_wifi_only);
            actionText = res.getString(R.string.attachment_info_wifi_settings);
            actionIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            title = res.getString(R.string.attachment_info_dialog_default_title);
            bodyText = res.getString(R.string.attachment_info_unknown);
        }

        AttachmentInfoDialog dialog = new AttachmentInfoDialog();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("body_text", bodyText);
        arguments.putString("action_text", actionText);
        arguments.putParcelable("action_intent", actionIntent);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedBundleInstance) {
        // Requires the fragment to have been made by create(), which is the only shown place that
        // sets these arguments.
        Bundle arguments = getArguments();
        Activity activity = getActivity();
        String title = arguments.getString("title");
        String bodyText = arguments.getString("body_text");
        String actionText = arguments.getString("action_text");
        Intent actionIntent = arguments.getParcelable("action_intent");
        IntentClickListener clickListener = new IntentClickListener(this, actionIntent);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(bodyText);
        dialogBuilder.setNeutralButton(R.string.okay_action, clickListener);
        // The positive action button appears only when create() stored both a label and an intent,
        // which happens only in the 8 and 2 branches. The neutral OK button is always present.
        if (actionText != null && actionIntent != null) {
            dialogBuilder.setPositiveButton(actionText, clickListener);
        }
        // show() displays the dialog while building it and returns that same instance to the
        // fragment.
        return dialogBuilder.show();
    }

}
