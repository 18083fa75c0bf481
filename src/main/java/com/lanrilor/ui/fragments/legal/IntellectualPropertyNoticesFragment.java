/*
 * Shows the intellectual property notice page as a preference-screen fragment. It inflates a fixed
 * layout and, each time it resumes in single-pane mode, sets the support action bar title.
 */
package com.lanrilor.ui.fragments.legal;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.SDKBasePreferenceActivity;

public class IntellectualPropertyNoticesFragment extends PreferenceFragment
{

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle
    )
    {
        return layoutInflater.inflate(CoreResources.layout.fragment_intellectual_page, viewGroup, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // In multi-pane mode the header list stays beside this fragment, so the title is only
        // changed when the fragment fills the screen; the host must be both a PreferenceActivity
        // and an SDKBasePreferenceActivity or the casts throw.
        if(!((PreferenceActivity) getActivity()).onIsMultiPane())
        {
            ActionBar actionBar = ((SDKBasePreferenceActivity)getActivity()).getSupportActionBar();
            if(null != actionBar)
                actionBar.setTitle(CoreResources.string.title_intellectual_property);
        }
    }

}
