/*
 * Shows the privacy policy in a WebView loaded from a URL kept in SDK secure preferences.
 * onCreateView configures the WebView and reads the URL into a field, and onActivityCreated, which
 * runs after it, loads that URL. Links open in the same WebView through
 * PrivacyPolicyWebViewClient, and on resume in single-pane mode the action bar title is set.
 */
package com.lanrilor.ui.fragments.legal;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.SDKBasePreferenceActivity;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.SDKSecurePreferences;

public class PrivacyPolicyFragment extends PreferenceFragment
{

    private WebView webView;
    /**
     * Defaults to an empty string when the privacy_policy_url preference is absent.
     */
    private String policyUrl;

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup,
                             Bundle bundle)
    {

        View rootView = layoutInflater.inflate(CoreResources.layout.fragment_privacy_policy, viewGroup, false);
        webView = (WebView) rootView.findViewById(CoreResources.id.privacy_policy_webview);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new PrivacyPolicyWebViewClient(this));
        policyUrl = fetchPolicyUrl();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        loadPolicyUrl();
    }

    private void loadPolicyUrl()
    {
        // Surrounding spaces in the stored value are removed before loading.
        webView.loadUrl(policyUrl.trim());
    }

    private String fetchPolicyUrl()
    {
        SDKSecurePreferences prefsStorage = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        return prefsStorage.getString("privacy_policy_url", "");
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The title is set only when the fragment fills the screen; the host must be both a
        // PreferenceActivity and an SDKBasePreferenceActivity.
        if (!((PreferenceActivity) getActivity()).onIsMultiPane())
        {
            ActionBar actionBar = ((SDKBasePreferenceActivity) getActivity()).getSupportActionBar();
            if (null != actionBar)
                actionBar.setTitle(CoreResources.string.title_privacy_policy);
        }
    }
}
