/*
 * Turns notification observing on or off for the owning NotificationController. Enabling registers
 * message notifications and, if none exists yet, an account observer on AccountLoader.CONTENT_URI
 * whose callbacks run on the notification handler. Disabling unregisters both and stops and clears
 * the static notification thread.
 */
package com.lanrilor.email;

import android.content.ContentResolver;
import android.util.Log;

import com.lanrilor.emailcommon.provider.AccountLoader;

class ObserverToggleTask implements Runnable
{
    final boolean enable;
    final NotificationController owner;

    ObserverToggleTask(NotificationController notificationcontroller, boolean flag)
    {
        owner = notificationcontroller;
        enable = flag;
    }

    @Override
    public void run()
    {
        ContentResolver contentresolver = owner.context.getContentResolver();
        if (!enable)
        {
            // The same constant is used to register and unregister, so both refer to one
            // registration.
            owner.unregisterMessageNotification(0x1000000000000000L);
            // The null check and the reset to null make disabling skip the observer when none is
            // registered.
            if (owner.accountObserver != null)
            {
                contentresolver.unregisterContentObserver(owner.accountObserver);
                owner.accountObserver = null;
            }
            // Clearing the static reference after quit lets a later start create a new thread.
            NotificationController.notificationThread.quit();
            NotificationController.notificationThread = null;
        } else
        {
            owner.registerMessageNotification(0x1000000000000000L);
            // Creating the observer only when none exists keeps repeated enables from registering
            // duplicates.
            if (owner.accountObserver == null)
            {
                if (Email.debugLogging)
                    Log.i("MailApp", "Observing account changes for notifications");
                owner.accountObserver = new NotificationController.AccountObserver(NotificationController.notificationHandler, owner.context);
                // With notifyForDescendants true, changes under any child URI of the account
                // content URI also trigger the observer.
                contentresolver.registerContentObserver(AccountLoader.CONTENT_URI, true, owner.accountObserver);
            }
        }
    }
}
