/*
 * Orders pending commands by descending priority so higher-priority commands come first in a
 * sorted list or priority queue.
 */
package com.lanrilor.email;

import java.util.Comparator;

class CommandComparator implements Comparator {
    final MessagingController controller;

    CommandComparator(MessagingController controller) {
        this.controller = controller;
    }

    /**
     * Priority 5 against 2 gives -1, 2 against 5 gives 1 and equal priorities give 0.
     */
    public int compare(MessagingController.PendingCommand object, MessagingController.PendingCommand object1)
    {
        if(object.priority > object1.priority)
            return -1;
        return object.priority >= object1.priority ? 0 : 1;
    }

    @Override
    public int compare(Object x0, Object x1) {
        // Bridges the raw Comparator; arguments that are not PendingCommand objects throw
        // ClassCastException.
        return compare((MessagingController.PendingCommand)x0, (MessagingController.PendingCommand)x1);
    }
}
