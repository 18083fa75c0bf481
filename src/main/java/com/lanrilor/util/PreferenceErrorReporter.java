package com.lanrilor.util;

import android.content.Context;

import com.lanrilor.storage.PreferenceErrorListener;

public final class PreferenceErrorReporter
{
    /**
     * This method notifies the {@link com.lanrilor.storage.PreferenceErrorListener} of a preference error allowing
     * the implementers to decide on how to report it
     *
     * @param context
     * @param preferenceErrorCode preference error code
     * @param message
     */

    public static void reportPreferenceError(Context context, PreferenceErrorListener.PreferenceErrorCode preferenceErrorCode, String... message)
    {
        if (context instanceof PreferenceErrorListener)
        {
            ((PreferenceErrorListener)context).onPreferenceError(preferenceErrorCode, message);
        }
        else
        {
            //no listener, so only log the messages
            if (null != message)
            {
                for (String msg : message)
                {
                    Logger.d("FabricReportUtil", msg);
                }
            }

        }
    }
}
