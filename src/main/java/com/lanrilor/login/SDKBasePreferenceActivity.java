package com.lanrilor.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * SDKBasePreferenceActivity is the On-Board SDK's "super" preference activity that when derived by the client
 * defaults on-board SDK login behavior governing auto lock on idle timeout.
 * AppCompat support is provided through {@link AppCompatDelegate}.
 */

public class SDKBasePreferenceActivity extends PreferenceActivity implements LoginController.TimeOutListener
{
    protected LoginController loginController;
    /**
     * AppCompatDelegate for AppCompat libraries support
     */
    private AppCompatDelegate delegate;


    /**
     * Support library version of {@link Activity#getActionBar()}.
     * <p>
     * <p>Retrieve a reference to this activity's ActionBar.</p>
     *
     * @return The Activity's ActionBar, or null if it does not have one.
     */
    public ActionBar getSupportActionBar()
    {
        return getDelegate().getSupportActionBar();
    }

    /**
     * Support library version of {@link Activity#setActionBar(Toolbar)}.
     *
     * @param toolbar Toolbar to set as the Activity's action bar
     */
    public void setSupportActionBar(@Nullable Toolbar toolbar)
    {
        getDelegate().setSupportActionBar(toolbar);
    }


    /**
     * @see Activity#addContentView(View, ViewGroup.LayoutParams)
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params)
    {
        getDelegate().addContentView(view, params);
    }

    /**
     * Created on first use, so every override routed through it works even before onCreate runs.
     */
    protected AppCompatDelegate getDelegate()
    {
        if (delegate == null)
        {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    /**
     * Returns a {@link MenuInflater} with this context.
     */
    @Override
    public MenuInflater getMenuInflater()
    {
        return getDelegate().getMenuInflater();
    }


    /**
     * @see Activity#invalidateOptionsMenu()
     */
    @Override
    public void invalidateOptionsMenu()
    {
        getDelegate().invalidateOptionsMenu();
    }

    /**
     * Returns from a previous activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        loginController.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The view factory and the delegate's onCreate must run before super.onCreate so AppCompat
        // can take over view inflation.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Unlike SDKBaseActivity, a new LoginController is created on every onCreate, replacing
        // any set earlier.
        loginController = new LoginController(this);
        loginController.initSession(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        loginController.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        loginController.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        loginController.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // The delegate is stopped before the login controller.
        getDelegate().onStop();
        loginController.onStop();
    }

    @Override
    public void onTimeOut(LoginController controller)
    {

    }

    @Override
    protected void onTitleChanged(CharSequence title, int color)
    {
        super.onTitleChanged(title, color);
        // Mirrors the title into the delegate so the support action bar shows it.
        getDelegate().setTitle(title);
    }

    /**
     * Resets the idle timeout on user interaction.
     */
    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();
        // Unlike SDKBaseActivity, the timer is reset on every interaction whether or not login is
        // required.
        loginController.resetIdleTimeout();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID)
    {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view)
    {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        getDelegate().setContentView(view, params);
    }
}
