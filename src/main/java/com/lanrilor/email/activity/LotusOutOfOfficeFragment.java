/*
 * Extends the out-of-office settings form with one extra text box whose text is stored in the
 * response data's content-type field: populateForm copies the value in, buildResponseData copies
 * it back out, and setFieldsEnabled toggles the box along with the other fields.
 */
package com.lanrilor.email.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanrilor.email.R;
import com.lanrilor.exchange.data.OutOfOfficeResponseData;

public class LotusOutOfOfficeFragment extends OutOfOfficeSettingsFragment {
    private EditText subjectBox;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return  inflater.inflate(R.layout.lotus_out_of_office_settings, container, false);
    }

    @Override
    protected void populateForm(OutOfOfficeResponseData oof) {
        super.populateForm(oof);
        subjectBox.setText(oof.getContentType());

    }

    @Override
    protected void setFieldsEnabled(boolean enable){
        super.setFieldsEnabled(enable);
        subjectBox.setEnabled(enable);
    }

    @Override
    protected void findViews() {
        super.findViews();
        // The other overrides use subjectBox, so this lookup must run before them; the box starts
        // disabled until setFieldsEnabled turns it on.
        subjectBox = (EditText) activity.findViewById(R.id.auto_reply_subject_textbox);
        subjectBox.setEnabled(false);
    }

    @Override
    protected OutOfOfficeResponseData buildResponseData() {
        OutOfOfficeResponseData data = super.buildResponseData();
        data.setContentType(subjectBox.getText().toString());
        return data;
    }


}
