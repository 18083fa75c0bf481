/*
 * Runnable that removes one quick response row from the provider. It uses the context held by the
 * view holder of the listener that created it.
 */
package com.lanrilor.email.activity.setup;

import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.QuickResponse;

class DeleteQuickResponseRunnable implements Runnable
{
    final DeleteQuickResponseClickListener listener;
    final QuickResponse response;


    DeleteQuickResponseRunnable(DeleteQuickResponseClickListener listener, QuickResponse response)
    {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run()
    {
        // The row is addressed by the response's base URI plus its id.
        EmailContent.delete(listener.holder.context, response.getBaseUri(), response.getId());
    }
}
