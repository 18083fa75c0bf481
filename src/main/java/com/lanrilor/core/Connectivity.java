package com.lanrilor.core;

import android.content.Context;
import android.net.ConnectivityManager;

/**
* This is used to detect the current connectivity
*/
public class Connectivity
{

    /**
    * Is wifi is connected or not
    */
    public static boolean isWifiConnected(Context context)
    {
        final ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }
}
