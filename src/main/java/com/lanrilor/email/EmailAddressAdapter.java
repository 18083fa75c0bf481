/*
 * Supplies the views for the base contact address adapter. It inflates separate layouts for entry
 * rows and group rows and fills in their text views.
 */
package com.lanrilor.email;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrilor.common.contacts.BaseEmailAddressAdapter;
import com.lanrilor.ex.chips.AccountSpecifier;

public class EmailAddressAdapter extends BaseEmailAddressAdapter implements AccountSpecifier {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    public EmailAddressAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected final View inflateEntryView(ViewGroup parent) {
        // attachToRoot is false, so the row comes back unattached and the base adapter can place
        // it in parent itself.
        return inflater.inflate(2130968906, parent, false);
    }

    @Override
    protected final View inflateGroupView(ViewGroup parent) {
        return inflater.inflate(2130968905, parent, false);
    }

    @Override
    protected final void bindGroupView(View view, String displayString, String text2) {
        // Group rows fill both the title and the status text views.
        TextView tv = (TextView) view.findViewById(R.id.group_header_title);
        TextView tv2 = (TextView) view.findViewById(R.id.group_header_status);
        tv.setText(displayString);
        tv2.setText(text2);
    }

    @Override
    protected final void bindEntryView(View view, String displayString, String text2) {
        // Entry rows reuse the group_header_title id inside their own layout.
        TextView tv = (TextView) view.findViewById(R.id.group_header_title);
        // text2 wins when it is non-empty; with text2 empty, displayString is formatted into the
        // string resource instead.
        String name = TextUtils.isEmpty(text2) ? displayString : text2;
        tv.setText(getContext().getString(2131231586, name));
    }
}
