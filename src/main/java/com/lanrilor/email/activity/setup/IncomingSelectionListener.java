/*
 * Calls onSelectionChanged on the incoming-server settings fragment whenever the spinner selection
 * changes. The position and id are ignored, and clearing the selection does nothing.
 */
package com.lanrilor.email.activity.setup;

import android.view.View;
import android.widget.AdapterView;

class IncomingSelectionListener implements AdapterView.OnItemSelectedListener {
    final AccountSetupIncomingFragment fragment;

    IncomingSelectionListener(AccountSetupIncomingFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.onSelectionChanged();
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
