/*
 * Click handler that deletes the quick response attached to the clicked view by handing the delete
 * to Utility.runAsync as a runnable.
 */
package com.lanrilor.email.activity.setup;

import android.view.View;

import com.lanrilor.emailcommon.provider.QuickResponse;
import com.lanrilor.emailcommon.utility.Utility;

class DeleteQuickResponseClickListener implements View.OnClickListener
    {
        final AccountSettingsEditQuickResponsesFragment.QuickResponseViewHolder holder;

        DeleteQuickResponseClickListener(AccountSettingsEditQuickResponsesFragment.QuickResponseViewHolder holder)
        {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The clicked view must carry its QuickResponse as its tag. A non-null tag of another
            // type makes this cast throw ClassCastException.
            final QuickResponse qr = (QuickResponse) v.getTag();
            Utility.runAsync(new DeleteQuickResponseRunnable(this, qr));
        }
    }
