package com.lanrilor.logging;

import android.util.Log;

import com.lanrilor.util.Logger;

/**
 * Whether verbose logging is on: it is when the app's log tag is loggable at the verbose level
 * (for example after "setprop log.tag.LanriLor VERBOSE" on a test device).
 */
public final class VerboseLogging
{
    private VerboseLogging()
    {
    }

    public static boolean isEnabled()
    {
        return Log.isLoggable(Logger.getTag(), Log.VERBOSE);
    }
}
