/*
 * Rebuilds a stored action from its type tag and encoded data: tag 1 gives a service start, tag 2
 * a broadcast.
 */
package com.lanrilor.emailcommon.locked;

public class ActionFactory {

    public static Action create(int type, String data) {
        BaseAction action;

        switch (type) {
            case 1:
                action = new StartServiceAction(data);
                break;
            case 2:
                action = new BroadcastAction(data);
                break;
            // Any other tag throws IllegalStateException; ActionQueue.load catches it and skips
            // only that entry.
            default:
                throw new IllegalStateException("Invalid action type (" + type + ") passed in");
        }

        return action;
    }
}
