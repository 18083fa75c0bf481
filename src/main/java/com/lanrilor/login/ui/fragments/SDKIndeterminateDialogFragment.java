/*
 * Non-cancelable progress dialog that shows one string resource beside the layout's progress view.
 * newInstance stores the resource id in the arguments, onCreate copies it into the field, and
 * onCreateDialog inflates the layout and sets the text. Without arguments, the default progress
 * message is used.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrilor.core.CoreResources;

public class SDKIndeterminateDialogFragment extends DialogFragment{

    private int messageResId = CoreResources.StringIds.defaultProgressMessage;

    public static SDKIndeterminateDialogFragment newInstance(int messageResId){
        SDKIndeterminateDialogFragment dialog = new SDKIndeterminateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MessageResourceId",messageResId);
        dialog.setArguments(bundle);
        return dialog;
    }

    public SDKIndeterminateDialogFragment(){
        // Set in the constructor so back presses and outside touches cannot dismiss it, including
        // after the framework recreates it through this constructor.
        setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            // Arguments win over the field's default; they survive recreation, so the id comes
            // back from here rather than from the saved state.
            messageResId = args.getInt("MessageResourceId");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // dialog builder from the support library
        android.support.v7.app.AlertDialog.Builder builder;
        TypedValue typedValue = new TypedValue();
        if(getActivity().getTheme().resolveAttribute(CoreResources.AttrIds.dialogTheme, typedValue, true)){
            builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), CoreResources.StyleIds.dialogStyle);
        }
        else{
            builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        }
        // Inflated with a null parent because the builder takes over placing the view.
        View view = LayoutInflater.from(getActivity()).inflate(CoreResources.LayoutIds.progressDialog, null);
        TextView messageView = (TextView)view.findViewById(CoreResources.Ids.progressMessage);

        messageView.setText(messageResId);

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("MessageResourceId",messageResId);
    }
}
