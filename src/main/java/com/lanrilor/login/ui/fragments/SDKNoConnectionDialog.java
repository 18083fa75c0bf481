/*
 * Alert dialog with only a title and message and no buttons. On first creation both strings are
 * read from the arguments, which must therefore be set before the dialog is shown. After
 * recreation they come from the saved state, and show skips adding a second copy under the same
 * tag.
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

public class SDKNoConnectionDialog extends DialogFragment{

    private String message;
    private String title;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if(savedInstanceState!=null){

            message = savedInstanceState.getString("MessageResourceId");
            title = savedInstanceState.getString("titleResourceId");
        }
        else{
            // getArguments() has to be non-null here, since it is dereferenced with no check; a
            // missing key yields null and that part is left off.
            message= getArguments().getString("MessageResourceId");
            title = getArguments().getString("titleResourceId");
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
        // No buttons are added, so it closes only by cancelling, which DialogFragment allows
        // unless setCancelable(false) is called.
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
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            super.show(fragmentManager, tag);
        }
    }
}
