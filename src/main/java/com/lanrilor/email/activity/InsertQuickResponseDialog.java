package com.lanrilor.email.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrilor.email.R;
import com.lanrilor.email.activity.setup.AccountSettingsEditQuickResponsesFragment;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.utility.task.QuickResponseLoader;

public class InsertQuickResponseDialog extends DialogFragment
        implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Callback used by the {@link InsertQuickResponseDialog} fragment where we put the quick
     * response in. The target fragment or the parent activity should implement this callback.
     */
    public interface QuickResponseCallback {
        public void insertText(CharSequence quickText);
    }

    private ListView listView;
    private QuickResponseLoader quickResponseLoader;

    /**
     * Returns the appropriate callback.
     */
    private QuickResponseCallback getCallback() {
        Fragment target = getTargetFragment();
        return target != null ? (QuickResponseCallback) target : (QuickResponseCallback) getActivity();
    }

    /**
     * @param targetFragment This is the Fragment we'll insert the text to. The target fragment
     * (if set) or the parent activity (otherwise) should implement the
     * {@link QuickResponseCallback} to receive the callback.
     * @param account Account object for which we display the quick responses.
     * @return Returns a new InsertQuickResponseDialog.
     */
    public static InsertQuickResponseDialog newInstance(Fragment targetFragment, Account account) {
        final InsertQuickResponseDialog frag = new InsertQuickResponseDialog();

        // Casting here makes a target that does not implement the callback fail at creation, not
        // later on item click. A null target leaves the activity as the receiver.
        if (targetFragment != null) {
            try {
                QuickResponseCallback callback = (QuickResponseCallback) targetFragment;
            } catch (ClassCastException e) {
                throw new ClassCastException(
                        targetFragment.toString() + " must implement Callback");
            }
            frag.setTargetFragment(targetFragment, 0 /* requestCode */);
        }
        final Bundle args = new Bundle();
        // The "account" key must match the one read back in onCreateDialog.
        args.putParcelable("account", account);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the negative (cancel) button is handled; list taps go through onItemClick instead.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.cancel();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getTargetFragment() != null) {
            try {
                QuickResponseCallback callback = (QuickResponseCallback) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().toString() + " must implement Callback");
            }
        }

        final Activity context = getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        listView = new ListView(context);
        // The account comes from the arguments, so it must have been passed to newInstance; a
        // missing value makes the account.mId access below throw.
        final Account account = getArguments().getParcelable("account");

        // Load quick responses.
        quickResponseLoader = new QuickResponseLoader();
		final AccountSettingsEditQuickResponsesFragment.QuickResponseLoadTask loadTask =
                new AccountSettingsEditQuickResponsesFragment.QuickResponseLoadTask(quickResponseLoader, account.mId,
						listView, context, null, this, false);
        loadTask.execute();

        builder.
                setTitle(getResources().getString(R.string.message_compose_insert_quick_response_list_title)).
                setView(listView).
                setNegativeButton(R.string.cancel_action, this);

        return builder.create();
    }
    @Override
    public void onDestroy() {
        // Stops the pending load so it no longer works on the list of a destroyed dialog.
        quickResponseLoader.cancel();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The inserted text is the toString of the list item at the tapped position. The dialog
        // closes right after a single insert.
        getCallback().insertText(listView.getItemAtPosition(position).toString());
        dismiss();
    }
}
