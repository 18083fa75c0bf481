/*
 * Fills in recipient suggestion rows through BaseAddressAdapter's overridden inflate and bind
 * hooks. Result rows use one layout and rows shown while a search is loading use another. Result
 * rows put the display name and the email address in two text views, and loading rows show one
 * formatted message.
 */
package com.lanrilor.email;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrilor.common.contacts.BaseAddressAdapter;
import com.lanrilor.ex.chips.RecipientSource;

public class RecipientSuggestionAdapter extends BaseAddressAdapter implements RecipientSource {

    private LayoutInflater inflater;

    public RecipientSuggestionAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected View inflateItemView(ViewGroup parent) {
        // Passing false for attachToRoot returns the view unattached, so the list itself adds it
        // to parent.
        return inflater.inflate(R.layout.recipient_dropdown_item, parent, false);
    }

    @Override
    protected View inflateItemViewLoading(ViewGroup parent) {
        return inflater.inflate(R.layout.recipient_dropdown_item_loading, parent, false);
    }

    @Override
    protected void bindViewLoading(View view, String constraint, String displayName) {
        TextView text1view = (TextView) view.findViewById(R.id.text1);
        // TextUtils.isEmpty covers both null and empty. With displayName empty and constraint
        // "ann", the message is formatted with "ann".
        text1view.setText(
                getContext().getString(R.string.gal_searching_fmt,
                        TextUtils.isEmpty(displayName) ? constraint : displayName));
    }

    @Override
    protected void bindView(View view, String directoryType, String directoryName, String displayName,
            String emailAddress) {
        TextView text1view = (TextView) view.findViewById(R.id.text1);
        TextView text2view = (TextView) view.findViewById(R.id.text2);
        text1view.setText(displayName);
        text2view.setText(emailAddress);
    }

}
