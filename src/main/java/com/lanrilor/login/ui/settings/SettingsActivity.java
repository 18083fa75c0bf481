/*
 * Hosts a SettingsFragment in settings_container and turns on the action bar's Up arrow. Both Up
 * and the back key go through the fragment's handleBackPress, so the fragment can consume a press
 * before the activity handles it. The header list received through HeaderListener is accepted and
 * ignored.
 */
package com.lanrilor.login.ui.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.lanrilor.core.CoreResources.Ids;
import com.lanrilor.core.CoreResources.LayoutIds;
import com.lanrilor.login.SDKBaseActivity;
import com.lanrilor.login.ui.settings.views.SdkHeaderCategoryView;
import com.lanrilor.login.ui.settings.views.SettingsFragment;

import java.util.List;

/**
 * Activity hosting the {@link SettingsFragment}.
 */
public class SettingsActivity extends SDKBaseActivity implements HeaderListener
{
    protected Fragment settingsFragment;
    protected void setupActionBar()
    {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);

            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void setHeaders(List<SdkHeaderCategoryView> headers) {
        //settings activity does not use the headers
    }

    @Override
    public void onBackPressed() {
        // A true result from handleBackPress means the fragment consumed the press. Only a false
        // result falls through to the default back behaviour.
        if(settingsFragment!=null && !((SettingsFragment)settingsFragment).handleBackPress())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.settings_activity);

        settingsFragment = SettingsFragment.getInstance();
        setupActionBar();

        // When the activity is recreated, the fragment manager restores the fragment it had added
        // before, so the transaction is only needed on first creation.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .replace(Ids.settings_container, settingsFragment, SettingsFragment.class.getName())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean b = false;

        // Up is handled exactly like back, so the fragment gets the same chance to handle it.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            b = true;
        }
        else
        {
            b = super.onOptionsItemSelected(item);
        }

        return b;
    }
}
