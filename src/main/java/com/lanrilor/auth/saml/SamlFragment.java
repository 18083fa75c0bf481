package com.lanrilor.auth.saml;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanrilor.analytics.AnalyticsEvent;
import com.lanrilor.analytics.Properties;
import com.lanrilor.core.CoreResources;
import com.lanrilor.login.LoginCredentials;
import com.lanrilor.login.ui.presenter.PasscodeActivityView;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKValidateCredentialChain;
import com.lanrilor.util.Logger;

public class SamlFragment extends Fragment implements SDKContextHelper.AWContextCallBack {

    private String url;
    private WebView webView;
    ProgressBar progressBar;

    private PasscodeActivityView loginCallback;

    private final String logTag = "Login: Saml Fragment: ";

    /**
     * The argument is the start URL; onViewCreated reads it back under the same key.
     */
    public static SamlFragment newInstance(String param1) {
        SamlFragment fragment = new SamlFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    public SamlFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement PasscodeActivityView, otherwise this cast throws
        // ClassCastException on attach.
        loginCallback = (PasscodeActivityView) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance and its fields across activity re-creation, such as
        // rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CoreResources.LayoutIds.samlFragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        url = getArguments().getString("param1");
        progressBar = (ProgressBar) view.findViewById(CoreResources.Ids.progressBar);
        webView = (WebView) view.findViewById(CoreResources.Ids.webView);
        configureWebView();
        // Runs after configureWebView, so the first load already uses the custom clients and
        // settings.
        loadInitialUrl();
    }

    final void loadInitialUrl(){
        // Does nothing for a null or empty URL. Stopping the current load and wiping cookies first
        // means each attempt starts a new identity-provider session instead of reusing the
        // previous one's cookies.
        if(!TextUtils.isEmpty(url)){
            webView.stopLoading();
            clearCookies(getActivity());
            webView.loadUrl(url);
        }
    }

    @SuppressWarnings("deprecation")
    private void clearCookies(Context context)
    {
        // API 22 and later use the CookieManager calls directly. Older releases go through
        // CookieSyncManager and sync at the end so the removal is written out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager=CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    private void configureWebView(){
        webView.setWebViewClient(new SamlWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // The WebView stores no form data or passwords typed into the login pages.
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);

        webView.setWebChromeClient(new SamlChromeClient(this));
    }

    /**
     * Inner class, so it can use the fragment's progressBar, getActivity and validateToken
     * directly.
     */
    class SamlWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(CoreResources.LayoutIds.httpAuthDialog, null);

            AlertDialog.Builder alertDialog =  new AlertDialog.Builder(getActivity());
            // The dialog cannot be cancelled, so it closes only through one of the two buttons,
            // each of which answers the handler. Here this refers to the web view client, not the
            // fragment.
            alertDialog.setView(dialogView)
                    .setTitle(getString(CoreResources.StringIds.httpAuthTitle))
                    .setCancelable(false)
                    .setPositiveButton(getString(CoreResources.StringIds.httpAuthPositiveButton),new ProceedAuthListener(this, dialogView, handler))
                    .setNegativeButton(getString(CoreResources.StringIds.httpAuthNegativeButton), new CancelAuthListener(this, handler));
            alertDialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the custom-scheme URL and hands it to
            // validateToken instead; every other URL gets the default handling.
            if (url.startsWith("lanrilor://enroll?")) {
                validateToken(url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    private void validateToken(String url) {
        String token = Uri.parse(url).getQueryParameter("token");
        Logger.d(logTag, "Enter validateAndInitiateLoginTask()");

        SDKContextHelper.AWCredentials credentials = new SDKContextHelper.AWCredentials(new LoginCredentials("", token), 3);
        // The chain reports back to this fragment through onSuccess or onFailed.
        new SDKValidateCredentialChain(this).process(credentials);
    }


    @Override
    public void onFailed(LanriLorSDKException exception) {
        // Skipped once the fragment is detached, because getString and getActivity need an
        // attached fragment.
        if (isAttached()) {
            showError(getString(CoreResources.StringIds.loginFailedWithCode, String.valueOf(exception.getErrorCode().getStatusCode())));
        }
    }


    @Override
    public void onSuccess(int statusCode, Object response) {
        loginCallback.onStart();
        new AnalyticsEvent.EventBuilder().withPeopleProperty("Login Auth Type", Properties.EENROLL_AUTH_TYPE.UNPW).build().track();
    }

    private void showError(String erroString){
        loginCallback.showError(erroString);
        // WebView methods must be called on the UI thread, so the reload is posted there; it gives
        // the user a fresh login page after the error.
        getActivity().runOnUiThread(new LoadUrlRunnable(this));
    }

    private boolean isAttached() {
        return getActivity() != null && isAdded();
    }
}
