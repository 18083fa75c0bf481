/*
 * Refreshes notifications for each account id held as a key in the owner's notificationMap, one
 * account at a time on the executing thread.
 */
package com.lanrilor.email;

import java.util.Iterator;

class PendingNotificationTask implements Runnable
{
    final NotificationController owner;

    PendingNotificationTask(NotificationController notificationcontroller)
    {
        owner = notificationcontroller;
    }

    @Override
    public void run()
    {
        for(Iterator iterator = owner.notificationMap.keySet().iterator(); iterator.hasNext();)
        {
            // Keys are boxed Long values unboxed here for refreshNotificationsForAccount.
            long l = ((Long)iterator.next()).longValue();
            owner.refreshNotificationsForAccount(l);
        }
    }

}
