/*
 * Alert dialog whose title, message, button labels and button handlers come from its constructors.
 * When none are given, it uses fallback labels and default handlers built on this dialog. Text,
 * labels and the skip flag are written to the saved state and read back in onCreateDialog. The
 * click listeners are not saved, so a dialog rebuilt from saved state uses the default handlers.
 * show adds the dialog only when no fragment already holds the tag.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.ui.presenter.RetryListener;

public class SDKErrorDialog extends DialogFragment{
    private String message;
    private String title;
    private boolean showSkip;
    private String positiveLabel;
    private String negativeLabel;
    RetryListener listener = null;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;
     boolean isCancelable;

    public SDKErrorDialog(){

    }
    public SDKErrorDialog(String title,String message, DialogInterface.OnClickListener positiveListener,String positiveButtonText,
                          DialogInterface.OnClickListener negativeListener,String negativeButtontext){
        this.title = title;
        this.message = message;
        this.negativeListener = negativeListener;
        this.negativeLabel = negativeButtontext;
        this.positiveListener = positiveListener;
        this.positiveLabel = positiveButtonText;
    }

    /**
     * Leaves both listeners null, so onCreateDialog attaches the default negative and positive
     * handlers.
     */
    public SDKErrorDialog(String title,String message,boolean isCancelable){
        this.title = title;
        this.message = message;
        this.isCancelable = isCancelable;
    }

    /**
     *
     * @param title   Title in the dialog
     * @param message   Message to be displayed in the dialog
     * @param showSkip  Whether the skip button is to be shown on the dialog
     */
    public SDKErrorDialog(String title,String message,boolean isCancelable,boolean showSkip){
        this(title,message,isCancelable);
        this.showSkip =showSkip;
    }

    public void setListener(RetryListener listener){
        this.listener = listener;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Saved values overwrite whatever the constructor set; the key named MessageResourceId
        // holds the message text itself, not a resource id.
        if(savedInstanceState!=null){
            message = savedInstanceState.getString("MessageResourceId");
            title = savedInstanceState.getString("title");
            showSkip = savedInstanceState.getBoolean("skip");
            positiveLabel = savedInstanceState.getString("PositiveButtonLabel");
            negativeLabel = savedInstanceState.getString("NegativeButtonLabel");
        }

        // dialog builder from the support library
        android.support.v7.app.AlertDialog.Builder builder;

        TypedValue typedValue = new TypedValue();
        // The themed style is used only when the activity theme defines the dialogTheme attribute;
        // otherwise the builder takes its default theme.
        if(getActivity().getTheme().resolveAttribute(CoreResources.AttrIds.dialogTheme, typedValue, true)){
             builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), CoreResources.StyleIds.dialogStyle);
        }
        else{
             builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        }

        // Empty or null text is skipped, so a dialog with neither shows only its buttons.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if(negativeListener!=null){
            // A custom listener with an empty label, for example a null negativeButtontext, gets
            // the default negative label string.
            builder.setNegativeButton(TextUtils.isEmpty(negativeLabel) ? getString(CoreResources.StringIds.negativeButtonLabel) : negativeLabel, negativeListener);
        }
        else
            builder.setNegativeButton(CoreResources.StringIds.negativeButtonLabel, new SDKErrorDialogDismissListener(this));
        if(positiveListener!=null){
            builder.setPositiveButton(TextUtils.isEmpty(positiveLabel) ? getString(CoreResources.StringIds.positiveButtonLabel) : positiveLabel, positiveListener);
        }
        else
            builder.setPositiveButton(CoreResources.StringIds.positiveButtonLabel, new SDKErrorDialogPrimaryListener(this));
        // The neutral skip button appears only when showSkip is true, set through the
        // four-argument constructor or restored from saved state.
        if (showSkip) {
            builder.setNeutralButton(CoreResources.StringIds.skipButtonLabel, new SDKErrorDialogSecondaryListener(this));
        }

        if(!isCancelable()){
            builder.setCancelable(false);
        }

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Message and title are stored only when non-empty, while skip and both labels are always
        // written, the labels possibly as null.
        if(!TextUtils.isEmpty(message)){
            outState.putString("MessageResourceId", message);
        }
        if(!TextUtils.isEmpty(title)){
            outState.putString("title", title);
        }
        outState.putBoolean("skip", showSkip);
        outState.putString("PositiveButtonLabel",positiveLabel);
        outState.putString("NegativeButtonLabel",negativeLabel);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Skips the show when a fragment with this tag is already in the manager, so two quick
        // calls yield one dialog.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            super.show(fragmentManager, tag);
        }
    }
}
