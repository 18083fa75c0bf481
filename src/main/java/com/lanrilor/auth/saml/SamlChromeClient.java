/*
 * Copies WebView page-load progress, from 0 to 100, onto the fragment's progress bar; progressBar
 * is package-private in SamlFragment so this class can reach it.
 */
package com.lanrilor.auth.saml;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SamlChromeClient extends WebChromeClient {

    final SamlFragment fragment;

    SamlChromeClient(SamlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        fragment.progressBar.setProgress(newProgress);
    }
}
