/*
 * Opens an edit dialog for the quick response tagged on the clicked view, bound to the holder's
 * account.
 */
package com.lanrilor.email.activity.setup;

import android.view.View;

import com.lanrilor.emailcommon.provider.QuickResponse;

class EditQuickResponseClickListener implements View.OnClickListener
    {
        final AccountSettingsEditQuickResponsesFragment.QuickResponseViewHolder holder;

        EditQuickResponseClickListener(AccountSettingsEditQuickResponsesFragment.QuickResponseViewHolder holder)
        {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            QuickResponse qr = (QuickResponse) v.getTag();
            // Shown through the holder's fragment manager with a null tag, so a later lookup by
            // tag cannot find this dialog.
            EditQuickResponseDialog.newInstance(qr, holder.account).show(holder.fragmentManager, null);
        }
    }
