/*
 * Maps integer message type codes 0 to 7 to their names through one static switch, so callers need
 * no instance. The codes pair start, stop, pause and resume requests with their completion
 * replies.
 */
package com.lanrilor.proxy;

public class GatewayManagerToProxyServiceMessages {

    /*
     *  Returns the name of the given message type, or an empty string if the type is unknown.
     */
    public static String getMessageName(final int type) {
        // Starts empty, so any code outside 0 to 7, such as -1 or 8, matches no case and the empty
        // string is returned.
        String msgName = "";
        // Pause and resume completions use 6 and 7, not the codes next to their requests at 4 and
        // 5.
        switch(type) {
            case 0:
                msgName = "START_PROXY";
                break;
            case 1:
                msgName = "START_PROXY_COMPLETE";
                break;
            case 2:
                msgName = "STOP_PROXY";
                break;
            case 3:
                msgName = "STOP_PROXY_COMPLETE";
                break;
            case 4:
                msgName = "PAUSE_PROXY";
                break;
            case 5:
                msgName = "RESUME_PROXY";
                break;
            case 6:
                msgName = "PAUSE_PROXY_COMPLETE";
                break;
            case 7:
                msgName = "RESUME_PROXY_COMPLETE";
                break;
        }
        return msgName;
    }
}
