/*
 * WebViewClient that keeps link navigation inside the license WebView.
 */
package com.lanrilor.ui.fragments.legal;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class OpenSourceLicenseWebViewClient extends WebViewClient
{

    final OpenSourceLicenseFragmentNew webFragment;

    OpenSourceLicenseWebViewClient(OpenSourceLicenseFragmentNew fragment)
    {
        webFragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        // Loading the URL here and returning true stops the system from handing the link to
        // another app.
        webView.loadUrl(url);
        return true;
    }
}
