/*
 * Base activity that registers itself with the gateway status listener singleton in onCreate and
 * clears it in onDestroy. It also owns one indeterminate progress dialog. The dialog is created on
 * first show and reused after that, with its message taken from a string resource.
 */
package com.lanrilor.gateway.ui;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.lanrilor.gateway.AWBaseGatewayStatusListener;
import com.lanrilor.login.SDKBaseActivity;
import com.lanrilor.util.Logger;

public class GatewayBaseActivity extends SDKBaseActivity
{

    protected ProgressDialog progressDialog;

    /**
     * Takes a string resource id; later calls only replace the message on the existing dialog.
     */
    public final void showProgress(int message)
    {
        Logger.debug("Proxy:", "awdemo showing progress");
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(GatewayBaseActivity.this);
            progressDialog.setIndeterminate(true);
        }

        progressDialog.setMessage(getString(message));
        progressDialog.show();
    }

    public final void hideProgress()
    {
        Logger.debug("Proxy:", "awdemo hiding progress");
        // Hiding before any show does nothing because no dialog exists yet.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AWBaseGatewayStatusListener.getInstance().setActivity(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AWBaseGatewayStatusListener.getInstance().clearActivity();
    }
}
