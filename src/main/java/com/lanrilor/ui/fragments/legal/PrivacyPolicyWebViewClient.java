/*
 * WebViewClient that keeps link navigation inside the privacy policy WebView.
 */
package com.lanrilor.ui.fragments.legal;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PrivacyPolicyWebViewClient extends WebViewClient
{

    final PrivacyPolicyFragment webFragment;

    PrivacyPolicyWebViewClient(PrivacyPolicyFragment fragment)
    {
        webFragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        // Returning true after loading here keeps the link from being opened by another app.
        webView.loadUrl(url);
        return true;
    }
}
