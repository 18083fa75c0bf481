package com.lanrilor.login.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.lanrilor.login.branding.BrandingManager;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

/**
 * Base of the login screens that collect details from the user: a logo and a next action that
 * take the branding, over the screen's content.
 */
public abstract class SDKLoginBaseActivity extends SDKSplashBaseActivity {

    protected ImageView logoView;
    protected AWNextActionView nextActionView;
    /**
     * The screen's content; key actions are taken only while it is shown.
     */
    View contentView;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        contentView = findViewById(android.R.id.content);
    }

    @Override
    public void onReady(BrandingManager manager) {
        if (nextActionView != null) {
            manager.applyBackground(nextActionView);
        }
        if (logoView != null) {
            manager.loadBranding(new LoginBrandingCallback(this));
        }
    }
}
