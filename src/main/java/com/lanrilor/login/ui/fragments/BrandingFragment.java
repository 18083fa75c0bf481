/*
 * Binds the next-action view and logo from the layout in onViewCreated. On every onResume it looks
 * for a branding manager on the application context. If one is offered, it gets the next-action
 * view for its background and starts loading branding through a BrandingBitmapListener built on
 * this fragment. Subclasses share the two protected view fields.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.branding.BrandingManager;
import com.lanrilor.login.branding.BrandingManagerCallback;
import com.lanrilor.login.branding.BrandingManagerProvider;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

/**
 * Provides customization functionality which can be exposed by
 * the various sdk fragments
 */
public abstract class BrandingFragment extends Fragment implements BrandingManagerCallback{

    protected AWNextActionView nextActionView;
    protected ImageView logoView;

    /**
     * Does nothing when the application context doesn't implement BrandingManagerProvider;
     * otherwise calls onReady directly, on the calling thread.
     */
    protected void applyBranding(){
        Context context = getActivity().getApplicationContext();
        if (context instanceof BrandingManagerProvider){
            onReady(((BrandingManagerProvider)context).getBrandingManager());
        }
    }

    @Override
    public void onReady(BrandingManager manager) {

        manager.applyBackground(nextActionView);
        manager.loadBranding(new BrandingBitmapListener(this));
    }

    @Override
    public void onResume(){
        super.onResume();
        applyBranding();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        nextActionView = (AWNextActionView) view.findViewById(CoreResources.Ids.nextAction);
        logoView = (ImageView) view.findViewById(CoreResources.Ids.logo);

    }
}
