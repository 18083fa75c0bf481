/*
 * Informational alert dialog with a title, a message and a single dismiss button wired to
 * SDKInfoDialogDismissListener. Title and message come from the two-argument constructor and are
 * stored in the saved state when non-empty. They are read back on recreation, and show only adds
 * the dialog when the tag is free.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;

import com.lanrilor.core.CoreResources;

public class SDKInfoDialog extends DialogFragment {
    private String message;
    private String title;

    public SDKInfoDialog(){
    }

    public SDKInfoDialog(String title,String message){
        this.title = title;
        this.message= message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if(savedInstanceState!=null){

            // Restored values replace the constructor's; a value that was empty at save time comes
            // back null and is then left off the dialog.
            message = savedInstanceState.getString("MessageResourceId");
            title = savedInstanceState.getString("titleResourceId");
        }
        // dialog builder from the support library
        android.support.v7.app.AlertDialog.Builder builder;

        TypedValue typedValue = new TypedValue();
        if(getActivity().getTheme().resolveAttribute(CoreResources.AttrIds.dialogTheme, typedValue, true)){
            builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), CoreResources.StyleIds.dialogStyle);
        }
        else{
            builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        }
        if(!TextUtils.isEmpty(message)){
            builder.setMessage(message);
        }
        if(!TextUtils.isEmpty(title)){
            builder.setTitle(title);
        }
        // The only button sits in the negative slot, with the dismiss label.
        builder.setNegativeButton(CoreResources.StringIds.dismissButtonLabel,new SDKInfoDialogDismissListener(this));
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(!TextUtils.isEmpty(message)){
            outState.putString("MessageResourceId", message);
        }
        if(!TextUtils.isEmpty(title)){
            outState.putString("titleResourceId", title);
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // A fragment already under this tag means one is shown or pending, so the call is dropped.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            super.show(fragmentManager, tag);
        }
    }
}
