/*
 * Background logout task whose result is only logged and is not reported to the gateway client.
 */
package com.lanrilor.proxy.f5;

import android.os.AsyncTask;

import com.lanrilor.util.Logger;
import com.f5.apptunnel.F5AppTunnels;
import com.f5.apptunnel.F5AppTunnelsException;

/**
 * F5 Logout Task
 */
class F5ProxyManager$3 extends AsyncTask<Void, Void, Boolean>
{
    final F5ProxyManager owner;

    F5ProxyManager$3(final F5ProxyManager owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    protected Boolean doInBackground(final Void... paramVarArgs)
    {
        return logoutSync();
    }

    @Override
    protected void onPostExecute(final Boolean success)
    {
        if (success)
        {
            Logger.info("Proxy:", "Successfully logged out");
        }
        else
        {
            Logger.info("Proxy:", "Failed to log out");
        }
    }

    /**
     * perform the actual logout
     *
     * @return true if logout successful, false otherwise
     */
    private static Boolean logoutSync()
    {
        boolean success = false;
        try
        {
            // Any F5AppTunnelsException is logged and mapped to false instead of being thrown.
            F5AppTunnels.a();
            success = true;
        }
        catch (F5AppTunnelsException e)
        {
            Logger.info("Proxy:", e.getMessage());
            success = false;
        }
        return success;
    }
}
