package com.lanrilor.login.ui.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.lanrilor.login.branding.BrandingManager;
import com.lanrilor.login.branding.BrandingManagerCallback;
import com.lanrilor.login.branding.BrandingManagerProvider;

/**
 * Base of the login screens that take the app's branding. Branding is applied on every resume
 * when the application context provides a BrandingManager; otherwise the default look stays.
 */
public abstract class BrandableActivity extends AppCompatActivity implements BrandingManagerCallback {

    protected void applyBranding() {
        Context context = getApplicationContext();
        if (context instanceof BrandingManagerProvider) {
            onReady(((BrandingManagerProvider) context).getBrandingManager());
        }
    }

    @Override
    public void onReady(BrandingManager manager) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyBranding();
    }
}
