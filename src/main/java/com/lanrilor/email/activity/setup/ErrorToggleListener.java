/*
 * Click handler that toggles an error message on a text view. The first click shows the stored
 * text, and the next click clears it.
 */
package com.lanrilor.email.activity.setup;

import android.view.View;
import android.widget.TextView;

class ErrorToggleListener implements View.OnClickListener
    {
        final AccountServerBaseFragment fragment;
        final TextView view;
        final String text;

        ErrorToggleListener(AccountServerBaseFragment fragment, TextView view, String text)
        {
            this.fragment = fragment;
            this.view = view;
            this.text = text;
        }

        @Override
        public void onClick(View clicked)
        {
            // The on/off state is read from the view itself. The clicked view is ignored, so the
            // listener may sit on a different control than the one showing the error.
            if (view.getError() == null) {
                view.setError(text);
            } else {
                view.setError(null);
            }
        }
    }
